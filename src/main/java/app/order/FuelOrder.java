package app.order;

import model.DerivativeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import request.RequestArray;
import json.JsonException;
import request.RequestParams;

/**
 * Order state that round-trips through JSON via fromString and toJson.
 */
public class FuelOrder
{
    private final List allowedFuelCodes = new ArrayList();
    private Boolean availableCardBalance;
    private Double cardBalanceFromGateway;
    private String currency;
    private String errorCode;
    private String gasStationFuelingPoint;
    private String gasStationName;
    private Long lastOpenedActivityTimestamp;
    private boolean mileageRequired;
    private Integer mileage;
    private String orderId;
    private double orderTotalAmount;
    private String payErrorCode;
    private String payErrorMessage;
    private final List transactionDataList;
    private Boolean startPayTransactionOnFinishedActivity;

    /**
     * gasStationFuelingPoint, errorCode, orderId and currency start as empty strings, not null.
     * gasStationName, the pay error fields and all wrapper-typed fields stay null until set.
     */
    public FuelOrder()
    {
        gasStationFuelingPoint = "";
        errorCode = "";
        orderId = "";
        currency = "";
        orderTotalAmount = 0.0D;
        transactionDataList = new ArrayList();
        mileageRequired = false;
    }

    /**
     * Builds an order from a JSON string. Each key is read only when present, so an absent key
     * leaves the constructor default in place. Parser and typed-getter failures surface as
     * JsonException.
     */
    public static FuelOrder fromString(String s)
        throws JsonException
    {
        RequestParams requestparams = new RequestParams(s);
        FuelOrder order = new FuelOrder();
        if (requestparams.has("allowedFuelCodeList"))
        {
            RequestArray jsonarray = requestparams.getJsonArray("allowedFuelCodeList");
            // A key that is present but holds no array leaves the allowed codes empty.
            if (jsonarray != null)
            {
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    // Elements are added exactly as jsonarray.get returns them, with no
                    // conversion.
                    order.getAllowedFuelCodes().add(jsonarray.get(i));
                }

            }
        }
        if (requestparams.has("availableCardBalance"))
        {
            order.setAvailableCardBalance(requestparams.getBoolean("availableCardBalance"));
        }
        if (requestparams.has("cardBalanceFromGateway"))
        {
            order.setCardBalanceFromGateway(requestparams.getDouble("cardBalanceFromGateway"));
        }
        if (requestparams.has("gasStationName"))
        {
            order.setGasStationName(requestparams.getString("gasStationName"));
        }
        if (requestparams.has("gasStationFuelingPoint"))
        {
            order.setGasStationFuelingPoint(requestparams.getString("gasStationFuelingPoint"));
        }
        if (requestparams.has("errorCode"))
        {
            order.setErrorCode(requestparams.getString("errorCode"));
        }
        if (requestparams.has("orderId"))
        {
            order.setOrderId(requestparams.getString("orderId"));
        }
        if (requestparams.has("currency"))
        {
            order.setCurrency(requestparams.getString("currency"));
        }
        if (requestparams.has("orderTotalAmount"))
        {
            order.setOrderTotalAmount(requestparams.getDouble("orderTotalAmount"));
        }
        if (requestparams.has("mileageRequired"))
        {
            order.setMileageRequired(requestparams.getBoolean("mileageRequired"));
        }
        if (requestparams.has("mileage"))
        {
            order.setMileage(requestparams.getInteger("mileage"));
        }
        if (requestparams.has("payErrorCode"))
        {
            order.setPayErrorCode(requestparams.getString("payErrorCode"));
        }
        if (requestparams.has("payErrorMessage"))
        {
            order.setPayErrorMessage(requestparams.getString("payErrorMessage"));
        }
        if (requestparams.has("startPayTransactionOnFinishedActivity"))
        {
            order.setStartPayTransactionOnFinishedActivity(requestparams.getBoolean("startPayTransactionOnFinishedActivity"));
        }
        if (requestparams.has("lastOpenedActivityTimestamp"))
        {
            order.setLastOpenedActivityTimestamp(requestparams.getLong("lastOpenedActivityTimestamp"));
        }
        if (requestparams.has("orderTransactionDataList"))
        {
            RequestArray transactionArray = requestparams.getJsonArray("orderTransactionDataList");
            // Each element is read as an object. A TransactionData is added even when none of its
            // four keys is present, so its fields stay unset.
            for (int j = 0; j < transactionArray.length(); j++)
            {
                RequestParams requestparams1 = transactionArray.getParams(j);
                DerivativeData transactiondata = new DerivativeData();
                if (requestparams1.has("price"))
                {
                    transactiondata.setPrice(requestparams1.getDouble("price"));
                }
                if (requestparams1.has("quantity"))
                {
                    transactiondata.setQuantity(requestparams1.getDouble("quantity"));
                }
                if (requestparams1.has("articleCode"))
                {
                    transactiondata.setArticleCode(requestparams1.getString("articleCode"));
                }
                if (requestparams1.has("unit"))
                {
                    transactiondata.setUnit(requestparams1.getString("unit"));
                }
                order.getTransactionDataList().add(transactiondata);
            }

        }
        return order;
    }

    public void setOrderId(String s)
    {
        orderId = s;
    }

    public void setOrderTotalAmount(double d)
    {
        orderTotalAmount = d;
    }

    public void setPayErrorCode(String s)
    {
        payErrorCode = s;
    }

    public void setPayErrorMessage(String s)
    {
        payErrorMessage = s;
    }

    public void setStartPayTransactionOnFinishedActivity(Boolean boolean1)
    {
        startPayTransactionOnFinishedActivity = boolean1;
    }

    /**
     * Every scalar field is written, including null ones. The two lists are written only when
     * non-empty.
     */
    public String toJson()
    {
        RequestParams requestparams = new RequestParams();
        requestparams.put("availableCardBalance", availableCardBalance);
        requestparams.put("cardBalanceFromGateway", cardBalanceFromGateway);
        requestparams.put("gasStationName", gasStationName);
        requestparams.put("gasStationFuelingPoint", gasStationFuelingPoint);
        requestparams.put("errorCode", errorCode);
        requestparams.put("orderId", orderId);
        requestparams.put("currency", currency);
        requestparams.putDouble("orderTotalAmount", orderTotalAmount);
        requestparams.putBoolean("mileageRequired", mileageRequired);
        requestparams.put("mileage", mileage);
        requestparams.put("payErrorCode", payErrorCode);
        requestparams.put("payErrorMessage", payErrorMessage);
        requestparams.put("startPayTransactionOnFinishedActivity", startPayTransactionOnFinishedActivity);
        requestparams.put("lastOpenedActivityTimestamp", lastOpenedActivityTimestamp);
        // Skipping an empty list round-trips correctly, because fromString also leaves the list
        // empty when the key is absent.
        if (!allowedFuelCodes.isEmpty())
        {
            requestparams.put("allowedFuelCodeList", new RequestArray(allowedFuelCodes));
        }
        if (!transactionDataList.isEmpty())
        {
            ArrayList arraylist = new ArrayList();
            Iterator iterator = transactionDataList.iterator();
            // Equivalent to a while (iterator.hasNext()) loop over the transactions.
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                DerivativeData transactiondata = (DerivativeData)iterator.next();
                RequestParams requestparams1 = new RequestParams();
                // Unlike the top-level fields, null entry fields are omitted rather than written.
                if (transactiondata.getQuantity() != null)
                {
                    // Quantity and price are written as text, for example 2.5 becomes "2.5".
                    // fromString reads them back with getDouble.
                    requestparams1.put("quantity", String.valueOf(transactiondata.getQuantity()));
                }
                if (transactiondata.getPrice() != null)
                {
                    requestparams1.put("price", String.valueOf(transactiondata.getPrice()));
                }
                if (transactiondata.getUnit() != null)
                {
                    requestparams1.put("unit", transactiondata.getUnit());
                }
                if (transactiondata.getArticleCode() != null)
                {
                    requestparams1.put("articleCode", transactiondata.getArticleCode());
                }
                arraylist.add(requestparams1);
            } while (true);
            requestparams.put("orderTransactionDataList", new RequestArray(arraylist));
        }
        return requestparams.toString();
    }

    /**
     * Returns the live list, not a copy. fromString fills it through this getter.
     */
    public List getAllowedFuelCodes()
    {
        return allowedFuelCodes;
    }

    public Boolean getAvailableCardBalance()
    {
        return availableCardBalance;
    }

    public Double getCardBalanceFromGateway()
    {
        return cardBalanceFromGateway;
    }

    public String getCurrency()
    {
        return currency;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public String getGasStationFuelingPoint()
    {
        return gasStationFuelingPoint;
    }

    public String getGasStationName()
    {
        return gasStationName;
    }

    public Long getLastOpenedActivityTimestamp()
    {
        return lastOpenedActivityTimestamp;
    }

    public Integer getMileage()
    {
        return mileage;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public double getOrderTotalAmount()
    {
        return orderTotalAmount;
    }

    /**
     * Returns the live list. Additions here are included by toJson.
     */
    public List getTransactionDataList()
    {
        return transactionDataList;
    }

    public String getPayErrorCode()
    {
        return payErrorCode;
    }

    public String getPayErrorMessage()
    {
        return payErrorMessage;
    }

    public Boolean getStartPayTransactionOnFinishedActivity()
    {
        return startPayTransactionOnFinishedActivity;
    }

    public boolean isMileageRequired()
    {
        return mileageRequired;
    }

    public void setAvailableCardBalance(Boolean boolean1)
    {
        availableCardBalance = boolean1;
    }

    public void setCardBalanceFromGateway(Double double1)
    {
        cardBalanceFromGateway = double1;
    }

    public void setCurrency(String s)
    {
        currency = s;
    }

    public void setErrorCode(String s)
    {
        errorCode = s;
    }

    public void setGasStationFuelingPoint(String s)
    {
        gasStationFuelingPoint = s;
    }

    public void setGasStationName(String s)
    {
        gasStationName = s;
    }

    public void setLastOpenedActivityTimestamp(Long long1)
    {
        lastOpenedActivityTimestamp = long1;
    }

    public void setMileage(Integer integer)
    {
        mileage = integer;
    }

    public void setMileageRequired(boolean flag)
    {
        mileageRequired = flag;
    }
}

/*
 * Holds one fuel order and converts it to and from a JSON-style string through RequestParams.
 * fromString starts from a default FuelOrder and copies each key only when it is present, so
 * absent keys keep the constructor defaults: empty strings for four text fields, 0.0 for the
 * total, false for mileageRequired, and null for the boxed fields. toJson writes every scalar
 * field back and adds the two list keys only when their lists are non-empty. Both lists are final
 * and their getters return them directly, so fromString and callers fill them in place.
 */
package app.order;

import model.DerivativeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import request.RequestArray;
import json.JsonException;
import request.RequestParams;

public class FuelOrder
{
    /**
     * Raw list that is created once and never replaced; fromString fills it through
     * getAllowedFuelCodes, and toJson wraps it in a RequestArray.
     */
    private final List allowedFuelCodes = new ArrayList();
    /**
     * Boxed so it can stay null when the key was never received; toJson still puts it under its
     * key.
     */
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
    /**
     * Primitive, so it is 0.0 rather than null when absent, and toJson writes it with putDouble.
     */
    private double orderTotalAmount;
    private String payErrorCode;
    private String payErrorMessage;
    /**
     * Holds DerivativeData lines in the order fromString read them; it is assigned once in the
     * constructor.
     */
    private final List transactionDataList;
    private Boolean startPayTransactionOnFinishedActivity;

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
     * Any JsonException raised while parsing or reading a typed value propagates, so no partially
     * filled order is returned.
     */
    public static FuelOrder fromString(String json)
        throws JsonException
    {
        RequestParams params = new RequestParams(json);
        FuelOrder order = new FuelOrder();
        if (params.has("allowedFuelCodeList"))
        {
            RequestArray codeArray = params.getJsonArray("allowedFuelCodeList");
            // When getJsonArray yields null, the codes list is left empty.
            if (codeArray != null)
            {
                for (int i = 0; i < codeArray.length(); i++)
                {
                    // Elements are added exactly as codeArray.get returns them, with no
                    // conversion.
                    order.getAllowedFuelCodes().add(codeArray.get(i));
                }

            }
        }
        if (params.has("availableCardBalance"))
        {
            order.setAvailableCardBalance(params.getBoolean("availableCardBalance"));
        }
        if (params.has("cardBalanceFromGateway"))
        {
            order.setCardBalanceFromGateway(params.getDouble("cardBalanceFromGateway"));
        }
        if (params.has("gasStationName"))
        {
            order.setGasStationName(params.getString("gasStationName"));
        }
        if (params.has("gasStationFuelingPoint"))
        {
            order.setGasStationFuelingPoint(params.getString("gasStationFuelingPoint"));
        }
        if (params.has("errorCode"))
        {
            order.setErrorCode(params.getString("errorCode"));
        }
        if (params.has("orderId"))
        {
            order.setOrderId(params.getString("orderId"));
        }
        if (params.has("currency"))
        {
            order.setCurrency(params.getString("currency"));
        }
        if (params.has("orderTotalAmount"))
        {
            order.setOrderTotalAmount(params.getDouble("orderTotalAmount"));
        }
        if (params.has("mileageRequired"))
        {
            order.setMileageRequired(params.getBoolean("mileageRequired"));
        }
        if (params.has("mileage"))
        {
            order.setMileage(params.getInteger("mileage"));
        }
        if (params.has("payErrorCode"))
        {
            order.setPayErrorCode(params.getString("payErrorCode"));
        }
        if (params.has("payErrorMessage"))
        {
            order.setPayErrorMessage(params.getString("payErrorMessage"));
        }
        if (params.has("startPayTransactionOnFinishedActivity"))
        {
            order.setStartPayTransactionOnFinishedActivity(params.getBoolean("startPayTransactionOnFinishedActivity"));
        }
        if (params.has("lastOpenedActivityTimestamp"))
        {
            order.setLastOpenedActivityTimestamp(params.getLong("lastOpenedActivityTimestamp"));
        }
        // Each element is read as its own RequestParams, and only the keys it contains are set on
        // a new DerivativeData. For example, the element {"price":1.5,"unit":"L"} yields a line
        // with price 1.5 and unit "L", while quantity and articleCode keep their DerivativeData
        // defaults.
        if (params.has("orderTransactionDataList"))
        {
            RequestArray transactionArray = params.getJsonArray("orderTransactionDataList");
            for (int j = 0; j < transactionArray.length(); j++)
            {
                RequestParams lineParams = transactionArray.getParams(j);
                DerivativeData line = new DerivativeData();
                if (lineParams.has("price"))
                {
                    line.setPrice(lineParams.getDouble("price"));
                }
                if (lineParams.has("quantity"))
                {
                    line.setQuantity(lineParams.getDouble("quantity"));
                }
                if (lineParams.has("articleCode"))
                {
                    line.setArticleCode(lineParams.getString("articleCode"));
                }
                if (lineParams.has("unit"))
                {
                    line.setUnit(lineParams.getString("unit"));
                }
                // A line is appended even when none of its four keys is present.
                order.getTransactionDataList().add(line);
            }

        }
        return order;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setOrderTotalAmount(double orderTotalAmount)
    {
        this.orderTotalAmount = orderTotalAmount;
    }

    public void setPayErrorCode(String payErrorCode)
    {
        this.payErrorCode = payErrorCode;
    }

    public void setPayErrorMessage(String payErrorMessage)
    {
        this.payErrorMessage = payErrorMessage;
    }

    public void setStartPayTransactionOnFinishedActivity(Boolean startPayTransactionOnFinishedActivity)
    {
        this.startPayTransactionOnFinishedActivity = startPayTransactionOnFinishedActivity;
    }

    /**
     * Scalar fields are always written, whatever their value. The list keys are added only for
     * non-empty lists, so an order with empty lists gives output without those keys, and
     * fromString on that output again leaves both lists empty.
     */
    public String toJson()
    {
        RequestParams params = new RequestParams();
        params.put("availableCardBalance", availableCardBalance);
        params.put("cardBalanceFromGateway", cardBalanceFromGateway);
        params.put("gasStationName", gasStationName);
        params.put("gasStationFuelingPoint", gasStationFuelingPoint);
        params.put("errorCode", errorCode);
        params.put("orderId", orderId);
        params.put("currency", currency);
        params.putDouble("orderTotalAmount", orderTotalAmount);
        params.putBoolean("mileageRequired", mileageRequired);
        params.put("mileage", mileage);
        params.put("payErrorCode", payErrorCode);
        params.put("payErrorMessage", payErrorMessage);
        params.put("startPayTransactionOnFinishedActivity", startPayTransactionOnFinishedActivity);
        params.put("lastOpenedActivityTimestamp", lastOpenedActivityTimestamp);
        if (!allowedFuelCodes.isEmpty())
        {
            params.put("allowedFuelCodeList", new RequestArray(allowedFuelCodes));
        }
        if (!transactionDataList.isEmpty())
        {
            ArrayList lines = new ArrayList();
            Iterator iterator = transactionDataList.iterator();
            // The loop runs until the iterator is exhausted. The isEmpty check above guarantees at
            // least one pass.
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                DerivativeData line = (DerivativeData)iterator.next();
                RequestParams lineParams = new RequestParams();
                // Only non-null line fields are written. Quantity and price go out as strings
                // through String.valueOf, so a quantity of 2.0 becomes "2.0", and fromString reads
                // them back with getDouble.
                if (line.getQuantity() != null)
                {
                    lineParams.put("quantity", String.valueOf(line.getQuantity()));
                }
                if (line.getPrice() != null)
                {
                    lineParams.put("price", String.valueOf(line.getPrice()));
                }
                if (line.getUnit() != null)
                {
                    lineParams.put("unit", line.getUnit());
                }
                if (line.getArticleCode() != null)
                {
                    lineParams.put("articleCode", line.getArticleCode());
                }
                lines.add(lineParams);
            } while (true);
            params.put("orderTransactionDataList", new RequestArray(lines));
        }
        return params.toString();
    }

    /**
     * Returns the live list, so additions here change what toJson writes.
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
     * Returns the live list of DerivativeData lines; toJson casts each element to DerivativeData.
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

    public void setAvailableCardBalance(Boolean availableCardBalance)
    {
        this.availableCardBalance = availableCardBalance;
    }

    public void setCardBalanceFromGateway(Double cardBalanceFromGateway)
    {
        this.cardBalanceFromGateway = cardBalanceFromGateway;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setGasStationFuelingPoint(String gasStationFuelingPoint)
    {
        this.gasStationFuelingPoint = gasStationFuelingPoint;
    }

    public void setGasStationName(String gasStationName)
    {
        this.gasStationName = gasStationName;
    }

    public void setLastOpenedActivityTimestamp(Long lastOpenedActivityTimestamp)
    {
        this.lastOpenedActivityTimestamp = lastOpenedActivityTimestamp;
    }

    public void setMileage(Integer mileage)
    {
        this.mileage = mileage;
    }

    public void setMileageRequired(boolean mileageRequired)
    {
        this.mileageRequired = mileageRequired;
    }
}

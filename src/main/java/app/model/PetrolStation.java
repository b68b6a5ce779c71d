package app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.geo.GeoPoint;
import app.mapdata.GeoLine;
import v4.PetrolStationProduct;
import v4.WorkingHours;

/**
 * A petrol station with its place, opening hours, products and additional services.
 */
public class PetrolStation {

    /** The brand a station's pin and banner show; COMMON marks a cluster of mixed brands. */
    public enum Brand {
        NIS,
        GAZPROM,
        GAZPROM_WHITE,
        COMMON,
        UNKNOWN;

        /** The brand name in lower case, e.g. "nis". */
        public String toLowerCase() {
            return name().toLowerCase();
        }
    }

    /**
     * The additional services of a station, keyed by service code with the service name as value.
     * contains(code) tells whether the station offers the code, as an additional service or as a
     * product (product SAP code), which is what the station filters ask.
     */
    public class Services extends HashMap<String, String> {

        Services(Map<String, String> services) {
            super(services);
        }

        public boolean contains(Object code) {
            return containsKey(code) || hasProductCode(code);
        }
    }

    private String id;
    private String name;
    private String code;
    private String companyCodeId;
    private String companyCodeName;
    private String vendor;
    private String address;
    private String streetNumber;
    private String town;
    private GeoPoint coordinate;
    private GeoLine routeCheckLine;
    private ArrayList<WorkingHours> workingHours;
    private Services additionalServices = new Services(new HashMap<>());
    private ArrayList<PetrolStationProduct> products = new ArrayList<>();
    private ArrayList<String> productIds = new ArrayList<>();
    private String brandName;
    private Brand brand = Brand.UNKNOWN;

    private boolean hasProductCode(Object code) {
        for (PetrolStationProduct product : products) {
            if (product.getProductCodeSap() != null && product.getProductCodeSap().equals(code)) {
                return true;
            }
        }
        return false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStationCode() {
        return getCode();
    }

    public void setCompanyCodeId(String companyCodeId) {
        this.companyCodeId = companyCodeId;
    }

    /** The id of the company (country) the station belongs to. */
    public String getRegionId() {
        return companyCodeId;
    }

    public void setCompanyCodeName(String companyCodeName) {
        this.companyCodeName = companyCodeName;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /** The name the vendor gives the station; "" when the reply had none. */
    public String getDisplayName() {
        return vendor == null ? "" : vendor;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreet() {
        return getAddress();
    }

    /** The reply gives the street and number as one address, so the number is not known apart. */
    public String getStreetNumber() {
        return streetNumber;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getCity() {
        return town;
    }

    public void setCoordinate(GeoPoint coordinate) {
        this.coordinate = coordinate;
    }

    public GeoPoint getLocation() {
        return coordinate;
    }

    public void setRouteCheckLine(GeoLine routeCheckLine) {
        this.routeCheckLine = routeCheckLine;
    }

    public GeoLine getRouteLine() {
        return routeCheckLine;
    }

    public ArrayList<WorkingHours> getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(ArrayList<WorkingHours> workingHours) {
        this.workingHours = workingHours;
    }

    public void setAdditionalServices(Map<String, String> additionalServices) {
        this.additionalServices = new Services(additionalServices);
    }

    public Services getServices() {
        return additionalServices;
    }

    public Services getAttributes() {
        return getServices();
    }

    public void setProducts(ArrayList<PetrolStationProduct> products) {
        this.products = products;
    }

    public void setProductIds(ArrayList<String> productIds) {
        this.productIds = productIds;
    }

    public ArrayList<String> getDerivativeKeys() {
        return productIds;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }
}

package v4;

/**
 * A product sold at a petrol station, with its codes in the company systems.
 */
public class PetrolStationProduct {

    private String productId;
    private String companyCode;
    private String productCodeSap;
    private String productCodeOrfej;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getProductCodeSap() {
        return productCodeSap;
    }

    public void setProductCodeSap(String productCodeSap) {
        this.productCodeSap = productCodeSap;
    }

    public void setProductCodeOrfej(String productCodeOrfej) {
        this.productCodeOrfej = productCodeOrfej;
    }
}

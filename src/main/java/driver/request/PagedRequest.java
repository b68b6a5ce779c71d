package driver.request;

/**
 * The paging and sorting part of a list request: the page (counted from 1), the page size and
 * the sort field and direction, plus the account the list belongs to and the kind of filter that
 * chose its range.
 */
public abstract class PagedRequest {

    /** Rows on one page. */
    public static final int DEFAULT_PER_PAGE = 10;

    private int pageNo = 1;
    private int perPage = DEFAULT_PER_PAGE;
    private String sortBy;
    private String sortDir;
    private String accountId;
    private int filterType;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getCount() {
        return getPageNo();
    }

    public void setCount(int count) {
        setPageNo(count);
    }

    public void setPage(int page) {
        setPageNo(page);
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getLimit() {
        return getPerPage();
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getSortDir() {
        return sortDir;
    }

    public void setSortDir(String sortDir) {
        this.sortDir = sortDir;
    }

    public void setSortOrder(String sortOrder) {
        setSortDir(sortOrder);
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }
}

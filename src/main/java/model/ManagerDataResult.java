package model;

import java.util.ArrayList;

/**
 * The contact data of the client: its managers and the call-center number. A result is
 * successful (detailed) unless the parser marks it otherwise (an expired session).
 */
public class ManagerDataResult {

    private boolean success = true;
    private ArrayList<Manager> managers;
    private String callCenterNumber;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isDetailed() {
        return success;
    }

    public ArrayList<Manager> getManagers() {
        return managers;
    }

    public void setManagers(ArrayList<Manager> managers) {
        this.managers = managers;
    }

    public void setCallCenterNumber(String callCenterNumber) {
        this.callCenterNumber = callCenterNumber;
    }

    public String getCallCenterNumber() {
        return callCenterNumber;
    }
}

/*
 * Plain holder for one recorded operation: its date, the staff who performed it, the operation
 * itself and a remark, all kept as unvalidated strings. The constructor sets each field through
 * its setter, exactly as passed.
 */
package com.talveren.proposal.model;

public class ProposalDetails {
    private String OperationDate;
    private String OperationStaff;
    private String Operation;
    private String Remark;

    /**
     * Arguments go in the order date, staff, operation, remark. All four are Strings, so a swapped
     * pair still compiles.
     */
    public ProposalDetails(String operationDate,String operationStaff,String operation,String remark){
        setOperationDate(operationDate);
        setOperationStaff(operationStaff);
        setOperation(operation);
        setRemark(remark);
    }

    public String getOperationDate() {
        return OperationDate;
    }

    public void setOperationDate(String operationDate) {
        OperationDate = operationDate;
    }

    public String getOperationStaff() {
        return OperationStaff;
    }

    public void setOperationStaff(String operationStaff) {
        OperationStaff = operationStaff;
    }

    public String getOperation() {
        return Operation;
    }

    public void setOperation(String operation) {
        Operation = operation;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}

/*
 * Holds one patrol task as plain string fields plus a list of name/value pairs, and is tagged with
 * the table name t_patrol through ATable. Each field is reached only through its own getter and
 * setter. No step validates, converts or defaults a value, so every field stays null until it is
 * set, and callers read back exactly what they stored. Times are kept here as strings and the
 * extra data as a typed list, whereas TTask keeps times as Date and the extra data as a single
 * string.
 */
package com.jalleto.android.app.land.zhej.patrol;

import com.jalleto.android.core.sqlite.annotation.ATable;

import java.util.List;

/**
 * The table name is given only in this annotation; renaming the class does not change it.
 */
@ATable(tableName = "t_patrol")
public class PatrolInfo {

    /**
     * Every field below is private and has no initializer, so each starts as null, and its setter
     * accepts null as well.
     */
    private String id; //任务id
    private String businessId; //任务关联单号
    private String taskName; //任务标题
    private String assignedType; //任务下发方式
    private String assigned; //任务下发内容
    private String taskWkt; //任务路径
    private String taskServiceId; //服务id
    private String taskServiceWhere; //过滤条件
    /**
     * Holds a typed list of name/value pairs. The getter and setter pass the same list reference
     * in and out, so a caller that changes the returned list changes this object's state.
     */
    private List<AdditionalInfo> taskAdditionalInfo; //附加信息
    /**
     * Kept as raw text with no parsing, so any format the caller supplies is stored as is, and an
     * empty string is allowed.
     */
    private String taskPublicTime; //任务发布时间
    /**
     * Stored as free text, and the class itself defines no set of allowed states.
     */
    private String taskState;//处理状态
    private String taskSubmitTime; //任务提交时间
    private String relTaskId; //上层任务id
    private String directorId;//负责人任务id
    private String directorName;//负责人姓名
    private String taskSysId;//系统标识
    private String taskSysName;//系统名称
    private String address;//地址
    private String taskReply;//任务完成结果

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getAssignedType() {
        return assignedType;
    }

    public void setAssignedType(String assignedType) {
        this.assignedType = assignedType;
    }

    public String getAssigned() {
        return assigned;
    }

    public void setAssigned(String assigned) {
        this.assigned = assigned;
    }

    public String getTaskWkt() {
        return taskWkt;
    }

    public void setTaskWkt(String taskWkt) {
        this.taskWkt = taskWkt;
    }

    public String getTaskServiceId() {
        return taskServiceId;
    }

    public void setTaskServiceId(String taskServiceId) {
        this.taskServiceId = taskServiceId;
    }

    public String getTaskServiceWhere() {
        return taskServiceWhere;
    }

    public void setTaskServiceWhere(String taskServiceWhere) {
        this.taskServiceWhere = taskServiceWhere;
    }

    public List<AdditionalInfo> getTaskAdditionalInfo() {
        return taskAdditionalInfo;
    }

    public void setTaskAdditionalInfo(List<AdditionalInfo> taskAdditionalInfo) {
        this.taskAdditionalInfo = taskAdditionalInfo;
    }

    public String getTaskPublicTime() {
        return taskPublicTime;
    }

    public void setTaskPublicTime(String taskPublicTime) {
        this.taskPublicTime = taskPublicTime;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getTaskSubmitTime() {
        return taskSubmitTime;
    }

    public void setTaskSubmitTime(String taskSubmitTime) {
        this.taskSubmitTime = taskSubmitTime;
    }

    public String getRelTaskId() {
        return relTaskId;
    }

    public void setRelTaskId(String relTaskId) {
        this.relTaskId = relTaskId;
    }

    public String getDirectorId() {
        return directorId;
    }

    public void setDirectorId(String directorId) {
        this.directorId = directorId;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public String getTaskSysId() {
        return taskSysId;
    }

    public void setTaskSysId(String taskSysId) {
        this.taskSysId = taskSysId;
    }

    public String getTaskSysName() {
        return taskSysName;
    }

    public void setTaskSysName(String taskSysName) {
        this.taskSysName = taskSysName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTaskReply() {
        return taskReply;
    }

    public void setTaskReply(String taskReply) {
        this.taskReply = taskReply;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing PatrolInfo instance to be
     * created. Package-private visibility limits direct construction to this package, and both
     * fields start as null.
     */
    class AdditionalInfo{
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

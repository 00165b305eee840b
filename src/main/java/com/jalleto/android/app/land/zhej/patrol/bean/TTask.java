/*
 * Models one task with id, routing, service, timing, ownership and reply fields, tagged for the
 * t_task table, and exposes it to the TaskInfo base type through getTaskId and getTaskGeometry.
 * Value semantics are hand-written: equals and hashCode walk the same nineteen fields in the same
 * order through their getters, so equal tasks always hash alike. Neither method reads taskLevel or
 * ttaskFiles, so two tasks that differ only in those fields compare equal. toString reads the
 * fields directly and prefixes the result with hashCode.
 */
package com.jalleto.android.app.land.zhej.patrol.bean;

import com.jalleto.android.app.land.base.task.TaskInfo;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Being Serializable, changing these fields or serialVersionUID affects whether previously
 * serialized tasks can still be read back.
 */
@ATable(tableName = "t_task")
public class TTask extends TaskInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The annotation marks this field with id = true and a column name of "id". getTaskId returns
     * it, so it also serves as the task id that TaskInfo callers see.
     */
    @AField(fieldName = "id", id = true)
    private String id;//任务id，主键
    private String businessId;//任务关联单号(工单号）
    private String taskName;//任务标题
    private String assignedType;//任务下发方式
    private String assigned;//任务下发内容
    /**
     * Holds the path as text; this class never parses it, and getTaskGeometry does not derive a
     * shape from it.
     */
    private String taskWkt;//任务路径，按wkt存储
    private String taskServiceId;//服务id
    private String taskServiceWhere;//过滤条件
    /**
     * Stored as one opaque string rather than a list, and it takes part in equals and hashCode as
     * a whole string.
     */
    private String taskAdditionalInfo;//附加信息
    /**
     * 任务优先级
     */
    private int taskLevel;
    /**
     * Date equality compares the millisecond instant, so two dates showing the same time still
     * differ in equals and hashCode if their milliseconds differ.
     */
    private Date taskPublicTime;//任务发布时间
    private String taskState;//处理状态
    private Date taskSubmitTime;//任务提交时间
    private String relTaskId;//上层任务id
    private String directorId;//负责人id
    private String directorName;//负责人姓名
    private String taskSysId;//系统标识
    private String taskSysName;//系统名称
    private String address;//地址
    private String taskReply;//任务完成结果
    /**
     * Not read by equals, hashCode or toString, so adding or removing files changes neither
     * equality nor the printed form.
     */
    private List<TTaskFile> ttaskFiles;

    /**
     * Field-by-field equality over the same nineteen getters that hashCode uses. Any field added
     * to one method must be added to the other, or equal objects could hash differently.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match rather than instanceof, so a subclass instance never equals a plain
        // TTask, even with identical fields.
        if (getClass() != obj.getClass())
            return false;

        TTask other = (TTask) obj;

        // The null-safe pattern treats two nulls as equal and null versus non-null as unequal. For
        // example, ids null and null pass this check, while ids null and "7" return false here.
        if (this.getId() == null ? other.getId() != null : !this.getId().equals(other.getId()))
            return false;

        if (this.getBusinessId() == null ? other.getBusinessId() != null : !this.getBusinessId().equals(other.getBusinessId()))
            return false;

        if (this.getTaskName() == null ? other.getTaskName() != null : !this.getTaskName().equals(other.getTaskName()))
            return false;

        if (this.getAssignedType() == null ? other.getAssignedType() != null : !this.getAssignedType().equals(other.getAssignedType()))
            return false;

        if (this.getAssigned() == null ? other.getAssigned() != null : !this.getAssigned().equals(other.getAssigned()))
            return false;

        if (this.getTaskWkt() == null ? other.getTaskWkt() != null : !this.getTaskWkt().equals(other.getTaskWkt()))
            return false;

        if (this.getTaskServiceId() == null ? other.getTaskServiceId() != null : !this.getTaskServiceId().equals(other.getTaskServiceId()))
            return false;

        if (this.getTaskServiceWhere() == null ? other.getTaskServiceWhere() != null : !this.getTaskServiceWhere().equals(other.getTaskServiceWhere()))
            return false;

        // Compares the whole additional-info string, so the same data written in a different order
        // or with different spacing counts as different.
        if (this.getTaskAdditionalInfo() == null ? other.getTaskAdditionalInfo() != null : !this.getTaskAdditionalInfo().equals(other.getTaskAdditionalInfo()))
            return false;

        if (this.getTaskPublicTime() == null ? other.getTaskPublicTime() != null : !this.getTaskPublicTime().equals(other.getTaskPublicTime()))
            return false;

        if (this.getTaskState() == null ? other.getTaskState() != null : !this.getTaskState().equals(other.getTaskState()))
            return false;

        if (this.getTaskSubmitTime() == null ? other.getTaskSubmitTime() != null : !this.getTaskSubmitTime().equals(other.getTaskSubmitTime()))
            return false;

        if (this.getRelTaskId() == null ? other.getRelTaskId() != null : !this.getRelTaskId().equals(other.getRelTaskId()))
            return false;

        if (this.getDirectorId() == null ? other.getDirectorId() != null : !this.getDirectorId().equals(other.getDirectorId()))
            return false;

        if (this.getDirectorName() == null ? other.getDirectorName() != null : !this.getDirectorName().equals(other.getDirectorName()))
            return false;

        if (this.getTaskSysId() == null ? other.getTaskSysId() != null : !this.getTaskSysId().equals(other.getTaskSysId()))
            return false;

        if (this.getTaskSysName() == null ? other.getTaskSysName() != null : !this.getTaskSysName().equals(other.getTaskSysName()))
            return false;

        if (this.getAddress() == null ? other.getAddress() != null : !this.getAddress().equals(other.getAddress()))
            return false;

        if (this.getTaskReply() == null ? other.getTaskReply() != null : !this.getTaskReply().equals(other.getTaskReply()))
            return false;

        // Reached only when all nineteen fields match. The superclass state, taskLevel and
        // ttaskFiles are never compared.
        return true;

    }

    /**
     * Uses the standard 31-multiplier fold over the same fields equals compares, with a null field
     * contributing 0, and the int arithmetic wraps silently on overflow.
     */
    @Override
    public int hashCode() {
        // For example, if id is "a" (hash 97) and businessId is null, the result becomes
        // 31*1+97=128 and then 31*128+0=3968 before the next field is folded in.
        int prime = 31;
        int result = 1;
        result = prime * result + ((this.getId() == null) ? 0 : this.getId().hashCode());
        result = prime * result + ((this.getBusinessId() == null) ? 0 : this.getBusinessId().hashCode());
        result = prime * result + ((this.getTaskName() == null) ? 0 : this.getTaskName().hashCode());
        result = prime * result + ((this.getAssignedType() == null) ? 0 : this.getAssignedType().hashCode());
        result = prime * result + ((this.getAssigned() == null) ? 0 : this.getAssigned().hashCode());
        result = prime * result + ((this.getTaskWkt() == null) ? 0 : this.getTaskWkt().hashCode());
        result = prime * result + ((this.getTaskServiceId() == null) ? 0 : this.getTaskServiceId().hashCode());
        result = prime * result + ((this.getTaskServiceWhere() == null) ? 0 : this.getTaskServiceWhere().hashCode());
        result = prime * result + ((this.getTaskAdditionalInfo() == null) ? 0 : this.getTaskAdditionalInfo().hashCode());
        result = prime * result + ((this.getTaskPublicTime() == null) ? 0 : this.getTaskPublicTime().hashCode());
        result = prime * result + ((this.getTaskState() == null) ? 0 : this.getTaskState().hashCode());
        result = prime * result + ((this.getTaskSubmitTime() == null) ? 0 : this.getTaskSubmitTime().hashCode());
        result = prime * result + ((this.getRelTaskId() == null) ? 0 : this.getRelTaskId().hashCode());
        result = prime * result + ((this.getDirectorId() == null) ? 0 : this.getDirectorId().hashCode());
        result = prime * result + ((this.getDirectorName() == null) ? 0 : this.getDirectorName().hashCode());
        result = prime * result + ((this.getTaskSysId() == null) ? 0 : this.getTaskSysId().hashCode());
        result = prime * result + ((this.getTaskSysName() == null) ? 0 : this.getTaskSysName().hashCode());
        result = prime * result + ((this.getAddress() == null) ? 0 : this.getAddress().hashCode());
        result = prime * result + ((this.getTaskReply() == null) ? 0 : this.getTaskReply().hashCode());

        // Mutable fields feed this value, so changing a task after putting it in a HashSet or
        // HashMap key position leaves it stored under its old hash.
        return result;
    }

    /**
     * Builds a bracketed field dump for diagnostics, and its format is not parsed anywhere shown.
     */
    @Override
    public String toString() {

        StringBuilder sBuilder = new StringBuilder();

        sBuilder.append(getClass().getSimpleName());
        // This calls hashCode on every invocation, so the printed hash changes whenever any of the
        // nineteen hashed fields changes.
        sBuilder.append(" [Hash = ").append(hashCode());
        // Fields are read directly rather than through getters, so a subclass that overrides a
        // getter still prints the stored value here.
        sBuilder.append(", id=").append(this.id);
        sBuilder.append(", businessId=").append(this.businessId);
        sBuilder.append(", taskName=").append(this.taskName);
        sBuilder.append(", assignedType=").append(this.assignedType);
        sBuilder.append(", assigned=").append(this.assigned);
        sBuilder.append(", taskWkt=").append(this.taskWkt);
        sBuilder.append(", taskServiceId=").append(this.taskServiceId);
        sBuilder.append(", taskServiceWhere=").append(this.taskServiceWhere);
        sBuilder.append(", taskAdditionalInfo=").append(this.taskAdditionalInfo);
        sBuilder.append(", taskPublicTime=").append(this.taskPublicTime);
        sBuilder.append(", taskState=").append(this.taskState);
        sBuilder.append(", taskSubmitTime=").append(this.taskSubmitTime);
        sBuilder.append(", relTaskId=").append(this.relTaskId);
        sBuilder.append(", directorId=").append(this.directorId);
        sBuilder.append(", directorName=").append(this.directorName);
        sBuilder.append(", taskSysId=").append(this.taskSysId);
        sBuilder.append(", taskSysName=").append(this.taskSysName);
        sBuilder.append(", address=").append(this.address);
        sBuilder.append(", taskReply=").append(this.taskReply);
        // Appends the constant serialVersionUID, which is 1 for every instance.
        sBuilder.append(", serialVersionUID=").append(serialVersionUID);
        sBuilder.append("]");

        return sBuilder.toString();

    }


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

    public String getTaskAdditionalInfo() {
        return taskAdditionalInfo;
    }

    public void setTaskAdditionalInfo(String taskAdditionalInfo) {
        this.taskAdditionalInfo = taskAdditionalInfo;
    }

    public Date getTaskPublicTime() {
        return taskPublicTime;
    }

    public void setTaskPublicTime(Date taskPublicTime) {
        this.taskPublicTime = taskPublicTime;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public Date getTaskSubmitTime() {
        return taskSubmitTime;
    }

    public void setTaskSubmitTime(Date taskSubmitTime) {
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

    public List<TTaskFile> getTtaskFiles() {
        return ttaskFiles;
    }

    public void setTtaskFiles(List<TTaskFile> ttaskFiles) {
        this.ttaskFiles = ttaskFiles;
    }

    public int getTaskLevel() {
        return taskLevel;
    }

    public void setTaskLevel(int taskLevel) {
        this.taskLevel = taskLevel;
    }

    /**
     * Supplies the TaskInfo task id by returning the id field, so it is null until setId is
     * called.
     */
    @Override
    public String getTaskId() {
        return getId();
    }

    /**
     * Returns null for every TTask, so callers that ask TaskInfo for a geometry must handle a null
     * result.
     */
    @Override
    public Geometry getTaskGeometry() {
        return null;
    }

}

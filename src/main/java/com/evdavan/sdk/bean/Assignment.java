/*
 * Task record filled by Gson: the annotated fields map to the server's keys (id, taskName,
 * growValue, redPacket, finished and so on), while showMark has no Gson annotations and is
 * client-side state. Callers read a few fields through getters and flip showMark with markAsShown.
 * Equality and hashing cover every field including showMark, so marking a task as shown makes it
 * unequal to an otherwise identical unmarked copy.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Assignment {
    @Expose
    @SerializedName("id")
    private long taskId;
    @Expose
    @SerializedName("taskName")
    private String taskName;
    @Expose
    @SerializedName("taskType")
    private int taskType;
    @Expose
    @SerializedName("taskCid")
    private long taskCid;
    @Expose
    @SerializedName("taskCName")
    private String taskCName;
    @Expose
    @SerializedName("growValue")
    private int growValue;
    @Expose
    @SerializedName("redPacket")
    private float redPacket;
    @Expose
    @SerializedName("finishedTime")
    private long finishedTime;
    @Expose
    @SerializedName("finished")
    private boolean finished;

    /**
     * Starts false, and in this class only markAsShown changes it.
     */
    private boolean showMark;


    public long getTaskCid() {
        return taskCid;
    }

    public boolean isShowMark() {
        return showMark;
    }

    /**
     * One-way switch: nothing in this class sets showMark back to false.
     */
    public void markAsShown() {
        showMark = true;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getGrowValue() {
        return growValue;
    }

    /**
     * Compares all ten fields; the two strings are compared null-safely, with two nulls counting
     * as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Assignment that = (Assignment) o;

        if (growValue != that.growValue)
            return false;
        if (finishedTime != that.finishedTime)
            return false;
        if (taskId != that.taskId)
            return false;
        if (finished != that.finished)
            return false;
        if (showMark != that.showMark)
            return false;
        if (redPacket != that.redPacket)
            return false;
        if (taskCid != that.taskCid)
            return false;
        if (taskType != that.taskType)
            return false;
        if (taskCName != null ? !taskCName.equals(that.taskCName)
                : that.taskCName != null)
            return false;
        return !(taskName != null ? !taskName.equals(that.taskName)
                : that.taskName != null);

    }

    public float getRedPacket() {
        return redPacket;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit long into 32 bits by XOR-ing its high half onto its low half, then
        // combines the fields with the multiply-by-31 chain in declaration order.
        int result = (int) (taskId ^ (taskId >>> 32));
        result = 31 * result + (taskName != null ? taskName.hashCode() : 0);
        result = 31 * result + taskType;
        result = 31 * result + (int) (taskCid ^ (taskCid >>> 32));
        result = 31 * result + (taskCName != null ? taskCName.hashCode() : 0);
        result = 31 * result + growValue;
        // redPacket is truncated to int, so 2.3 and 2.9 add the same term; floats that equals
        // treats as equal still hash alike.
        result = 31 * result + (int) redPacket;
        result = 31 * result + (int) (finishedTime ^ (finishedTime >>> 32));
        result = 31 * result + (finished ? 1 : 0);
        result = 31 * result + (showMark ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Assignment{" + "id=" + taskId + ", taskName='" + taskName
                + '\'' + ", taskType=" + taskType + ", taskCid=" + taskCid
                + ", taskCName='" + taskCName + '\'' + ", denoteValue="
                + growValue + ", redPacket=" + redPacket + ", finishedTime="
                + finishedTime + ", isFinished=" + finished + ", isShowMark="
                + showMark + '}';
    }
}

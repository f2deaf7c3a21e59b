/*
 * Stand-in for the scan kit's task listener (the kit is not served).
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

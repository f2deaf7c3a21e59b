/*
 * Stand-in for the scan kit's task listener (the kit is not served).
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

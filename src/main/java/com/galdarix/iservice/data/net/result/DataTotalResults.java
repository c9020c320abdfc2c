/*
 * Response wrapper for the login calls: success flag, message, error text and typed data.
 */
package com.galdarix.iservice.data.net.result;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 请求结果bean
 */
@EqualsAndHashCode
@Data
public class DataTotalResults<T> {
    private boolean success;
    private String message;
    private String error;

    T data;
}

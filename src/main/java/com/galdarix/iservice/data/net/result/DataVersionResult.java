/*
 * Response wrapper for the version check: typed data, code, message and success flag.
 */
package com.galdarix.iservice.data.net.result;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 检查更新结果bean
 */
@EqualsAndHashCode
@Data
public class DataVersionResult<T> {

    private T data;
    private String code;
    private String msg;
    private boolean isSuccess;
}

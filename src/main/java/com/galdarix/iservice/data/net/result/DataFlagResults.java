/*
 * Response wrapper with a flag, a message and typed values, as userInfo returns.
 */
package com.galdarix.iservice.data.net.result;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 请求结果bean
 */
@EqualsAndHashCode
@Data
public class DataFlagResults<T> {
    private boolean flag;
    private String msg;

    T values;
}

/*
 * Stand-in for the mPaaS task scheduler: one thread pool for each kind of work.
 */
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.framework.service.CommonService;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskScheduleService extends CommonService {
    public enum ScheduleType {
        IO
    }

    private final Map<ScheduleType, ExecutorService> executors = new EnumMap<ScheduleType, ExecutorService>(ScheduleType.class);

    public synchronized ExecutorService acquireExecutor(ScheduleType type) {
        ExecutorService executor = executors.get(type);
        if (executor == null) {
            executor = Executors.newFixedThreadPool(4);
            executors.put(type, executor);
        }
        return executor;
    }
}

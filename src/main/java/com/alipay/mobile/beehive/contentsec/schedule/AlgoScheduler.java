/*
 * Runs a repeating task on its own HandlerThread and calls the listener's onTaskTriggered at an
 * interval that is recomputed before every tick. start() posts the first run one second later, and
 * each run reposts itself, so one chain of ticks continues until stop() removes it and quits the
 * thread. Before each trigger, the delay shrinks if setActivated(true) was the last report and
 * grows otherwise. It is then clamped to the config's capture bounds and lengthened by the CPU
 * reading from setStatisticsData. The trigger is skipped when CPU exceeds maxCpuPercent.
 * setConfig, setActivated and setStatisticsData only store values that the next tick reads.
 */
package com.alipay.mobile.beehive.contentsec.schedule;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * 算法任务调度器
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-wallet-beevideo", Level = "product")
public class AlgoScheduler {


	/**
	 * 监听器
	 */
	private IScheduleListener listener;

	/**
	 * 下次任务的时间间隔
	 */
	private long nextTaskInterval = 10000;

	/**
	 * 子线程的Handler
	 */
	private Handler handler;

	/**
	 * 子线程
	 */
	private HandlerThread handlerThread;

	/**
	 * 上次调度结果，是否有实际匹配到指定内容
	 */
	private boolean activated;

	/**
	 * 配置文件
	 */
	private VideoPornDetectConfig config;

	/**
	 * CPU使用率
	 */
	private int cpuUsage = -1;

	/**
	 * 当前帧是否需要抛弃
	 */
	private boolean abandon = false;

	/**
	 * 任务体
	 */
	private Runnable taskRunnable = new Runnable() {
		// Runs on the worker thread. adjustInterval also sets abandon, so it must run before the
		// check below. The repost at the end happens even when the trigger is skipped, which keeps
		// the chain alive.
		@Override
		public void run() {
			//调整间隔
			nextTaskInterval = adjustInterval(nextTaskInterval);

			//打印当前任务信息
			LogUtils.logWarn("[ConSecurity]AlgoScheduler", "TaskRunnable Activated， nextInterval=" + nextTaskInterval + ", mAbandon=" + abandon);

			//如果未取消，执行任务
			if (listener != null && !abandon) {
				// The listener is called on the worker thread, not on the thread that created the
				// scheduler.
				listener.onTaskTriggered();
			}

			//设置下次任务
			handler.postDelayed(this, nextTaskInterval);
		}
	};

	/**
	 * No task is posted until start() is called, so constructing the scheduler only creates an
	 * idle thread.
	 */
	public AlgoScheduler(IScheduleListener listener) {
		this.listener = listener;

		//初始化子线程、及其子线程的Handler
		handlerThread = new HandlerThread("PornDetectorThread");
		// The thread is started here and quit by stop(). start() then begins a new one.
		handlerThread.start();
		// handleMessage here only logs. The scheduler itself posts Runnables, and those run
		// directly without going through handleMessage.
		handler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				LogUtils.logDebug("[ConSecurity]AlgoScheduler", "handleMessage, msg=" + msg);
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 开始任务
	 */
	public final void start() {
		LogUtils.logDebug("[ConSecurity]AlgoScheduler", "start");
		// After stop() clears the thread, start() builds a fresh thread and handler, so stop and
		// start can alternate. The replacement handler has no logging override.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("PornDetectorThread");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		if (handler != null) {
			//初始时间为1秒
			handler.removeCallbacks(taskRunnable);
			handler.postDelayed(taskRunnable, 1000);
		}
	}

	/**
	 * 停止任务
	 */
	public final void stop() {
		LogUtils.logDebug("[ConSecurity]AlgoScheduler", "stop");
		if (handler != null && handlerThread != null) {
			handler.removeCallbacks(taskRunnable);
			// quitSafely still runs messages that are already due but drops delayed ones, which
			// ends the chain. The old handler stays set until start() replaces it.
			handlerThread.quitSafely();
			handlerThread = null;
		}
	}

	/**
	 * 设置统计数据
	 */
	public final void setStatisticsData(Map<String, Object> statisticsData) {
		LogUtils.logDebug("[ConSecurity]AlgoScheduler", "setStatisticsData, data=" + statisticsData);
		if (statisticsData == null) {
			return;
		}

		//CPU使用率数据
		Object cpu = statisticsData.get("cpu-usage");
		// Only an Integer under "cpu-usage" is accepted. A missing key or another type keeps the
		// previous reading, which starts at -1 and means no data.
		if (cpu != null && cpu instanceof Integer) {
			cpuUsage = (Integer) cpu;
			LogUtils.logError("[ConSecurity]AlgoScheduler", "setStatisticsData, cpuUsage=" + cpuUsage);
		}
	}

	/**
	 * 设置配置文件
	 */
	public final void setConfig(VideoPornDetectConfig config) {
		this.config = config;
		LogUtils.logDebug("[ConSecurity]AlgoScheduler", "setConfig, mConfig=" + this.config);
		if (this.config != null) {
			// Resets the interval to the lower bound, which is already in milliseconds if
			// parseConfig ran. The next tick adjusts from there.
			nextTaskInterval = this.config.captureMinInterval;
			LogUtils.logDebug("[ConSecurity]AlgoScheduler", "setConfig, mNextTaskInterval=" + nextTaskInterval);
		}
	}

	/**
	 * 接受算法结果的回调
	 */
	public final void setActivated(boolean isActivated) {
		LogUtils.logWarn("[ConSecurity]AlgoScheduler", "setActivated, isActivated=" + isActivated);
		this.activated = isActivated;
	}

	/**
	 * 调整间隔
	 */
	private long adjustInterval(long lastInterval) {
		LogUtils.logDebug("[ConSecurity]AlgoScheduler", "adjustInterval, currentInterval=" + lastInterval);

		//重置抛帧策略
		abandon = false;

		//调整间隔时间
		long interval;
		// If the last result matched, the delay drops by 2000 to 3999 ms; otherwise it grows by
		// 1000 to 3999 ms. For example, 8000 with no match and a random value of 0.5 gives 8000 +
		// 2500 = 10500.
		if (activated) {
			//上次有匹配，间隔变小
			interval = lastInterval - (2000 + (int) (Math.random() * 2000));
			LogUtils.logDebug("[ConSecurity]AlgoScheduler", "adjustInterval, last time activated, interval=" + interval);
		} else {
			//上次没有匹配，间隔变大
			interval = lastInterval + (1000 + (int) (Math.random() * 3000));
			LogUtils.logDebug("[ConSecurity]AlgoScheduler", "adjustInterval, last time not activated, interval=" + interval);
		}

		//调整间隔在最大间隔和最小间隔范围内
		if (config != null) {
			if (interval > config.captureMaxInterval) {
				interval = config.captureMaxInterval;
			} else if (interval < config.captureMinInterval) {
				interval = config.captureMinInterval;
			}
		}
		LogUtils.logDebug("[ConSecurity]AlgoScheduler", "adjustInterval, after adjusted, interval=" + interval);

		LogUtils.logDebug("[ConSecurity]AlgoScheduler", "adjustInterval, mCpuUsage=" + cpuUsage + ", maxCpuPercent=" + (config != null ? String.valueOf(config.maxCpuPercent) : null));
		// A reading of 0 or below, including the initial -1, skips this step. The tiers use
		// integer fractions of maxCpuPercent and apply after clamping, so the result can exceed
		// captureMaxInterval. With a limit of 50, usage above 50 skips the trigger and leaves the
		// interval unchanged, above 40 adds 80%, above 30 adds 30%, and above 15 adds 10%. For
		// example, usage 45 turns 10000 into 18000.
		if (cpuUsage > 0 && config != null) {
			//在cpu数据有效的情况下
			if (cpuUsage > config.maxCpuPercent) {
				//大于最大使用率，则丢帧
				abandon = true;
				LogUtils.logDebug("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by cpu, abandon frame");
			} else if (cpuUsage > (int) (config.maxCpuPercent * 0.8f)) {
				interval += (int) (interval * 0.8f);
				LogUtils.logDebug("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by 80% cpu, interval=" + interval);
			} else if (cpuUsage > (int) (config.maxCpuPercent * 0.6f)) {
				interval += (int) (interval * 0.3f);
				LogUtils.logDebug("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by 60% cpu, interval=" + interval);
			} else if (cpuUsage > (int) (config.maxCpuPercent * 0.3f)) {
				interval += (int) (interval * 0.1f);
				LogUtils.logDebug("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by 30% cpu, interval=" + interval);
			}
		}

		LogUtils.logDebug("[ConSecurity]AlgoScheduler", "adjustInterval finished, interval=" + interval + ", abandon=" + abandon);
		return interval;
	}

	/**
	 * 调度任务回调监听器
	 */
	@MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-wallet-beevideo", Level = "product")
	public interface IScheduleListener {
		/**
		 * 任务触发回调
		 */
		void onTaskTriggered();
	}
}

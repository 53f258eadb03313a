/*
 * A shared thread pool for request and download tasks, created on the first execute. Because the
 * queue is unbounded, extra tasks wait in it instead of adding threads, so the pool stays at five
 * core threads.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskRunner {
	
	private static TaskRunner instance = null;
	
	private static ThreadPoolExecutor executor = null;

	private TaskRunner(){
		executor = new ThreadPoolExecutor(5, 10, 3, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
	}
	
	public static void  execute(Runnable r){
		if(instance == null){
			instance = new TaskRunner();
		}
		if(executor != null){
			executor.execute(r);
		}
	}
}

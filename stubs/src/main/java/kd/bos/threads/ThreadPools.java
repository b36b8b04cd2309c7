// Stand-in for the platform's thread pools, written from this project's callers: a task runs at once in the calling thread.
package kd.bos.threads;

public class ThreadPools {

    public static void executeOnce(String name, Runnable task) {
        task.run();
    }
}

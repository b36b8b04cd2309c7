// Stand-in for the platform's job client, written from this project's callers: a job, dispatched while
// an operation runs, runs its task class in the process with its params once that operation has
// ended, as a job starts after its operation commits.
package kd.bos.schedule.executor;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;

public class JobClient {

    private static final ThreadLocal<List<JobInfo>> HELD = new ThreadLocal<>();

    /**
     * Outside an operation this throws NullPointerException; the platform queues the job.
     */
    public static String dispatch(JobInfo jobInfo) {
        HELD.get().add(jobInfo);
        return jobInfo.getId();
    }

    /** An operation starts: jobs dispatched until runHeldJobs wait. */
    public static void holdJobs() {
        HELD.set(new ArrayList<>());
    }

    /** The operation has ended: its jobs run, in the order they were dispatched. */
    public static void runHeldJobs() {
        List<JobInfo> jobs = HELD.get();
        HELD.remove();
        jobs.forEach(JobClient::run);
    }

    private static void run(JobInfo jobInfo) {
        try {
            AbstractTask task = (AbstractTask) Class.forName(jobInfo.getTaskClassname()).getDeclaredConstructor().newInstance();
            task.execute(RequestContext.get(), jobInfo.getParams());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot run task " + jobInfo.getTaskClassname(), e);
        }
    }
}

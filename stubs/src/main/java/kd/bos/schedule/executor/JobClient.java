// Stand-in for the platform's job client, written from this project's callers: a dispatched job runs its task class in the process, with its params;
// one dispatched while an operation runs starts when that operation has ended, as a job starts after its operation commits.
package kd.bos.schedule.executor;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;

public class JobClient {

    private static final ThreadLocal<List<JobInfo>> HELD = new ThreadLocal<>();

    public static String dispatch(JobInfo jobInfo) {
        if (HELD.get() != null) {
            HELD.get().add(jobInfo);
            return jobInfo.getId();
        }
        run(jobInfo);
        return jobInfo.getId();
    }

    /** An operation starts: jobs dispatched until runHeldJobs wait. False when an outer operation already holds them. */
    public static boolean holdJobs() {
        if (HELD.get() != null) {
            return false;
        }
        HELD.set(new ArrayList<>());
        return true;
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

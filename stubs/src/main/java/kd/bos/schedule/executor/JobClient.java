// Stand-in for the platform's job client, written from this project's callers: a dispatched job runs its task class at once, in the process, with its params.
package kd.bos.schedule.executor;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;

public class JobClient {

    public static String dispatch(JobInfo jobInfo) {
        try {
            AbstractTask task = (AbstractTask) Class.forName(jobInfo.getTaskClassname()).getDeclaredConstructor().newInstance();
            task.execute(RequestContext.get(), jobInfo.getParams());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot run task " + jobInfo.getTaskClassname(), e);
        }
        return jobInfo.getId();
    }
}

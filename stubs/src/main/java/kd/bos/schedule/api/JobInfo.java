// Stand-in for the platform's job description, written from this project's callers: the job client
// reads the id, the task class and the params; the application, name, type and language are taken
// and not kept, as a job runs here at once in the process.
package kd.bos.schedule.api;

import java.util.Map;

import kd.bos.lang.Lang;

public class JobInfo {

    private String id;

    private String taskClassname;

    private Map<String, Object> params;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
    }

    public void setName(String name) {
    }

    public void setJobType(JobType jobType) {
    }

    public void setRunByLang(Lang runByLang) {
    }

    public String getTaskClassname() {
        return taskClassname;
    }

    public void setTaskClassname(String taskClassname) {
        this.taskClassname = taskClassname;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}

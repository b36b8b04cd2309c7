// Stand-in for the platform's job type, written from this project's callers.
package kd.bos.schedule.api;

public enum JobType {
    REALTIME
}

// Stand-in for the platform's message level, written from this project's callers.
package kd.bos.entity.validate;

public enum ErrorLevel {
    Info, Warning, Error, FatalError
}

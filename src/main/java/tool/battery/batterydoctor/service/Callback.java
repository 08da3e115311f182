/*
 * A single-method listener for reporting that some work has finished.
 */
package tool.battery.batterydoctor.service;

public interface Callback {
    void onFinished();
}

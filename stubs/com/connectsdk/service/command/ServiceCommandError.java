// Stand-in for Connect SDK (not served): why a command to a device failed.
package com.connectsdk.service.command;

public class ServiceCommandError extends Error {
    public ServiceCommandError(String message) {
        super(message);
    }
}

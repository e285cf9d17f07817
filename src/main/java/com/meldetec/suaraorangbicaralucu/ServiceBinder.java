/*
 * Hands a client bound in the same process the service it was created with, through getService.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.Service;
import android.os.Binder;

public class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}

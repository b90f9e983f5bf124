package com.ixnevex.matrixnum.network;

/**
 * The live service, at the host's server address.
 */
public class Api2 {
    private static Api2Service service;

    public static synchronized Api2Service getService() {
        if (service == null) {
            service = Api.retrofit().create(Api2Service.class);
        }
        return service;
    }
}

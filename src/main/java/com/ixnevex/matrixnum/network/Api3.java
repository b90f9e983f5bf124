package com.ixnevex.matrixnum.network;

/**
 * The SMS service, at the host's server address.
 */
public class Api3 {
    private static Api3Service service;

    public static synchronized Api3Service getService() {
        if (service == null) {
            service = Api.retrofit().create(Api3Service.class);
        }
        return service;
    }
}

/*
 * Response envelope that adds a DataObject payload of a Serializable type to the fields inherited
 * from BaseResponse.
 */
package com.bridavia.rebo.bean.base;

import java.io.Serializable;

public class ResponseObject<T extends Serializable> extends BaseResponse {

    private static final long serialVersionUID = -6437044834823157030L;

    private DataObject<T> data;

    public DataObject<T> getData() {
        return data;
    }

    public void setData(DataObject<T> data) {
        this.data = data;
    }

}

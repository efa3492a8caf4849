/*
 * Response envelope that adds a DataArray payload of Serializable items to the fields inherited
 * from BaseResponse.
 */
package com.bridavia.rebo.bean.base;

import java.io.Serializable;

public class ResponseArray<T extends Serializable> extends BaseResponse {

    private static final long serialVersionUID = 8384751208272214684L;

    private DataArray<T> data;

    public DataArray<T> getData() {
        return data;
    }

    public void setData(DataArray<T> data) {
        this.data = data;
    }

}

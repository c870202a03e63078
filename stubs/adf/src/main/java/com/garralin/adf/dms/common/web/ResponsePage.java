// Stand-in for the vendor framework's paged envelope {code,success,message,data:[rows],total} (the real one cannot be had).
package com.garralin.adf.dms.common.web;

import com.garralin.adf.gis.basic.PageList;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class ResponsePage<T> extends Response<List<T>> {
    private long total;

    public ResponsePage() {
    }

    public static <T> ResponsePage<T> ok(PageList<T> page) {
        ResponsePage<T> r = new ResponsePage<>();
        r.setCode(200);
        r.setSuccess(true);
        r.setMessage("成功");
        r.setData(page.getList());
        r.setTotal(page.getTotal());
        return r;
    }
}

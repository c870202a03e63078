// Stand-in for the vendor framework's LoginUserService (its user server cannot be had): the user comes from
// the thread, the X-User-Name header or the servlet's remote user, else "admin". Never null.
package com.garralin.adf.dms.config.service;

import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.config.dto.user.LoginUserInfo;
import com.garralin.adf.dms.config.util.ThreadLocalUtil;
import org.springframework.stereotype.Service;

import javax.servlet.http.HttpServletRequest;

@Service
public class LoginUserService {

    public LoginUserInfo getUserInfo(HttpServletRequest req) {
        LoginUserInfo current = ThreadLocalUtil.getCurrentUser();
        if (current != null) {
            return current;
        }
        String name = req.getHeader("X-User-Name");
        if (StringUtil.isEmptyOrWhiteSpace(name)) {
            name = req.getRemoteUser();
        }
        LoginUserInfo user = new LoginUserInfo();
        user.setUserName(StringUtil.isEmptyOrWhiteSpace(name) ? "admin" : name);
        user.setUserId(user.getUserName());
        return user;
    }
}

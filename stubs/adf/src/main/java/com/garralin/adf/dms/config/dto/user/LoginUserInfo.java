// Stand-in for the vendor framework's LoginUserInfo (the real one cannot be had).
package com.garralin.adf.dms.config.dto.user;

import lombok.Data;

@Data
public class LoginUserInfo {
    private String userId;
    private String userName;
}

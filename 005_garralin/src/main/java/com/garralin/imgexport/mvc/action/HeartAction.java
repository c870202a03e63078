/*
 * Answers GET /heart with the constant string OK, so a caller can confirm the web application is
 * up and routing requests. It reads and changes nothing.
 */
package com.garralin.imgexport.mvc.action;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HeartAction {

  @RequestMapping(value = "/heart", method = { RequestMethod.GET },
      produces = MediaType.APPLICATION_JSON_VALUE+";charset=UTF-8")
  @ResponseBody
  public String heart(String urlTemplate) {
    return "OK";
  }
}

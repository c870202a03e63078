/*
 * Extends BaseResponse with one untyped data field, so handlers can return any payload, such as a
 * number, a list or log text, next to the inherited message.
 */
package com.garralin.imgexport.mvc.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "EasyUIResponse")
@XmlAccessorType(value = XmlAccessType.NONE)
public class BaseObjectResponse extends BaseResponse {

  /**
   * Because the access type is NONE, JAXB binds only annotated members, and this field carries no
   * annotation.
   */
  private Object data;

  public BaseObjectResponse(String message) {
    super(message);
  }

  public BaseObjectResponse() {
    super();
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }
}

/*
 * Holds only a source-retained annotation with no members, so PageEntrance marks code without
 * existing at runtime.
 */
package com.cyvorio.rc.commons.payment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支付入口的注解, 取值见 PaymentConstant
 */
public class PaymentConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PageEntrance {
    }
}

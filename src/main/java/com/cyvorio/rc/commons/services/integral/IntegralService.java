/*
 * Service contract that exposes an IntegralObserver, with a service name and two rank-type
 * constants, 0 and 1.
 */
package com.cyvorio.rc.commons.services.integral;

import com.solsabex.framework.service.BaseService;

public interface IntegralService extends BaseService {

	public final static String SERVICE_NAME = "com.cyvorio.wb_integral";

	final int TOTAL_RANK = 0;
	final int MONTH_RANK = 1;

	IntegralObserver getObserver();

}

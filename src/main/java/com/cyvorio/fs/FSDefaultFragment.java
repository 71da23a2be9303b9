/*
 * Empty fragment with only BaseUIFragment behavior, opened by FSModule when no scene id is given.
 */
package com.cyvorio.fs;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public class FSDefaultFragment extends BaseUIFragment {

}

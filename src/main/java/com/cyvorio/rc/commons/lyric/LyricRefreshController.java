/*
 * Process-wide list of refresh drivers, created lazily on the first add. dispatchRefresh calls
 * each driver in order of registration with the given time and with seek always false, and does
 * nothing when none are registered.
 */
package com.cyvorio.rc.commons.lyric;

import java.util.Iterator;
import java.util.Vector;

public class LyricRefreshController {

	private Vector<LyricRefreshDriver> mRenders = null;
	
	private static LyricRefreshController _instance;
	
	private LyricRefreshController(){
		
	}
	public static LyricRefreshController getInstance(){
		if(_instance==null){
			_instance = new LyricRefreshController();
		}
		return _instance;
	}
	
	public void addLyricRefreshDriver(LyricRefreshDriver driver){
		if(mRenders==null){
			mRenders = new Vector<LyricRefreshDriver>();
		}
		// There is no duplicate check: a driver added twice is refreshed twice, and each remove
		// drops only one occurrence.
		mRenders.add(driver);
	}
	
	public void removeLyricRefreshDriver(LyricRefreshDriver driver){
		if(mRenders==null) return;
		mRenders.remove(driver);
	}
	
	public synchronized void dispatchRefresh(long curTime) {
		if(mRenders==null||mRenders.size()==0){
			return;
		}
		Iterator<LyricRefreshDriver> renders = mRenders.iterator();
		LyricRefreshDriver render;
		while (renders.hasNext()) {
			render = renders.next();
			render.doRefresh(curTime,false);
		}
	}
}

/*
 * Records playback as sections of [start position, end position] pairs and totals the played time.
 * startSection opens a section and endSection closes it; the timing flag makes repeated calls of
 * either one do nothing. getTotalPlayTime adds the wall-clock time of an open section.
 */
package com.dalretra.tivc;

import java.util.Vector;

public class PlayTimeSection {
	private Vector<long[]> timeSection;
	private long sectionStartTime;
	private long totalTime;
	private boolean timing = false;
	
	/**
	 * totalTime is not reset here, so the total carries over a clear.
	 */
	public void clear(){
		if(timeSection != null){
			timeSection.clear();
			timeSection = null;
		}
		timing = false;
	}
	
	public void endSection(long videoPosition){
		if(timing == true){
			timing = false;
			//finish an section
			if(timeSection.size() > 0){
				long[] lastSection = timeSection.lastElement();
				// A negative position means wall-clock time is used: a section that starts at
				// position 10000 and ends 3000 ms later gets an end of 13000 and adds 3000 to the
				// total.
				if(videoPosition < 0){
					long endTime = System.currentTimeMillis() - sectionStartTime;
					lastSection[1] = lastSection[0] + endTime;
					totalTime += endTime;
				} else {
					if(videoPosition > lastSection[0]){
						totalTime += (videoPosition - lastSection[0]);
						lastSection[1] = videoPosition;
					} else {
						// A section that did not move forward is discarded and adds nothing to the
						// total.
						timeSection.remove(timeSection.size()-1);
						return;
					}
				}
				Logger.d("end a time section on: "+lastSection[1]);
			}
		}
	}
	
	public long getTotalPlayTime() {
		if (timing) {
			return (totalTime + (System.currentTimeMillis() - sectionStartTime));
		}
		return totalTime; 
	}

	public void startSection(long videoPosition){
		if(timing == false){
			if(timeSection == null){
				timeSection = new Vector<long[]>();
			}
			//start an time section
			sectionStartTime = System.currentTimeMillis();
			long[] time = new long[]{videoPosition, -1};
			timeSection.add(time);
			timing = true;
			Logger.d("start a time section on: "+videoPosition);
		}
	}
}

package at.zenvebex.wienmobil.fetch;

/**
 * Each service sends its open flag, circle, timestamp and waiting circle in that order; -1 or null
 * means the server sent no value.
 */
public interface ServiceStatusListener {
	/**
	 * Called when status have been loaded.
	 * 
	 * @param passOpen
	 *            true if passservice is open
	 * @param passCircle
	 *            the current pass circle
	 * @param meldeOpen
	 *            true if the meldeservice is open
	 * @param meldeCircle
	 *            the current meldung circle
	 * @param parkOpen
	 *            true if the parkservice is open
	 * @param parkCircle
	 *            the current park circle
	 */
	void onStatusLoaded(boolean passOpen, int passCircle, String passTimestamp, int passWaitCircle,
			boolean meldeOpen, int meldeCircle, String meldeTimestamp, int meldeWaitCircle, boolean parkOpen, int parkCircle, String parkTimestamp, int parkWaitCircle);
}

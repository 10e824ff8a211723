/* Stand-in for the Baidu location SDK (a device): the settings of a location request; kept, but the stand-in reports the same way whatever they are. */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private LocationMode locationMode;
	private String coorType;
	private String addrType;
	private int scanSpan;
	private boolean isNeedAddress;
	private boolean locationNotify;
	private boolean ignoreKillProcess;

	public enum LocationMode {
		/**
		 * Only this mode; the Baidu SDK also has Battery_Saving and Device_Sensors.
		 */
		Hight_Accuracy
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		this.ignoreKillProcess = ignoreKillProcess;
	}
}

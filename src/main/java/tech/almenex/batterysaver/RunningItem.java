/*
 * Holds one app entry for a list: label, package, icon, checked flag, pid and size, plus install
 * directory and install size. setInstallSize also parses text such as "12.5 MB" into sizeKb, a
 * size in kilobytes. Setters for the two string fields store "" instead of null.
 */
package tech.almenex.batterysaver;

import android.graphics.drawable.Drawable;

public class RunningItem {
	private CharSequence label;
	private String pak; // package
	private Drawable icon;
	private boolean chk;
	private int Pid,size;
	private String installDir;
	private String installSize;
	private double number;
	/**
	 * Set only by setInstallSize, so it stays 0 until that setter gets non-null text.
	 */
	private double sizeKb;

	public RunningItem (CharSequence label, String pak,Drawable icon, boolean chk, int pid, int size){
		this.label = label;
		this.pak = pak;
		this.icon = icon;
		this.chk = chk;
		this.Pid = pid;
		this.size = size;
	}

	public RunningItem(){

	}

	public double getSizeKb() {
		return sizeKb;
	}

	public CharSequence getLabel() {
		return label;
	}

	public String getInstallDir() {
		return installDir;
	}

	public void setInstallDir(String installDir) {
		// Null becomes "", so after this call getInstallDir never returns null.
		this.installDir = installDir != null ? installDir : "";
	}

	public void setLabel(CharSequence label) {
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public boolean isChk() {
		return chk;
	}

	public void setChk(boolean chk) {
		this.chk = chk;
	}

	public String getPak() {
		return pak;
	}

	public void setPak(String pak) {
		this.pak = pak;
	}

	public int getPid() {
		return Pid;
	}

	public void setPid(int pid) {
		Pid = pid;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getInstallSize() {
		return installSize;
	}

	public void setInstallSize(String installSize) {
		this.installSize = installSize != null ? installSize : "";
		// On null input, number and sizeKb keep their earlier values.
		if (installSize == null)
			return;

		// The text needs a space after the number; with no space, indexOf gives -1 and substring
		// throws.
		String numberText = installSize.substring(0,installSize.indexOf(" "));
		// Commas are thousands separators: all groups are joined, so "1,234,567" becomes 1234567.
		if(numberText.contains(",")){
			String[] data = numberText.split(",");
			String digits;
			try {
				 digits = numberText.replace(",", "");
			}catch (ArrayIndexOutOfBoundsException e){
				e.printStackTrace();
				digits = data[0];
			}catch (Exception e){
				e.printStackTrace();
				digits = data[0];
			}

			// Example: "1,234 KB" gives digits "1234" and number 1234.0.
			number = Double.parseDouble(digits);
		}else{
			number = Double.parseDouble(installSize.substring(0,installSize.indexOf(" ")));
		}


		// "KB" is checked first and then "MB", and every other unit is scaled as 1024×1024; for
		// example "2 MB" gives 2048 and "1.5 GB" gives 1572864.
		if(installSize.contains("KB")) {
			sizeKb = number;
		}else if(installSize.contains("MB")){
			sizeKb = (number * 1024);
		}else{
			sizeKb = (number * (1024 * 1024));
		}
	}
}

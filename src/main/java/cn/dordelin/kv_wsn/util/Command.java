/*
 * Builds command frames as hex strings. Every frame is the start marker A5, then an address, then
 * a payload, then the end marker 5A; no length or checksum is added here.
 */
package cn.dordelin.kv_wsn.util;

import java.util.Locale;

public class Command {
	private static final String COMMAND_START = "A5";
	private static final String COMMAND_END = "5A";
	private static final String COMMAND_INITDATA = "FFFFFFFFFF";
	/**
	 * Equals getDevicePingCommand("0000"): A5 + 0000 + FFFFFFFFFF + 5A.
	 */
	public static final String COMMAND_PING = "A50000FFFFFFFFFF5A";
	
	/**
	 * 获取中继地址的命令
	 * 起始符+目标地址+命令+结束符
	 */
	public static String getRelayCommand(String destShortAddr,String command){
		return COMMAND_START+destShortAddr+command+COMMAND_END;
	}
	/**
	 * 获取点对点PING命令
	 * 起始符+目标地址+短地址+结束符
	 */
	public static String getPingCommand(String destAddr,String shortAddr){
		return COMMAND_START+destAddr+shortAddr+COMMAND_END;
	}
	/**
	 * 获取设备Ping命令
	 * 起始符+目标地址+FFFFFFFFFF+结束符
	 * @param destAddr
	 */
	public static String getDevicePingCommand(String destAddr){
		 return COMMAND_START+destAddr+COMMAND_INITDATA+COMMAND_END;
	}
	/**
	 * 获取插座（控制）命令
	 * 起始符+设备短地址+开关状态+FFFFFFFF+结束符
	 * @param shortAddr
	 * @param isON
	 */
	public static String getSmartOutletCommand(String shortAddr,boolean isON){
		String commandData = isON ? "01" : "00";
		// Example: short address "1A2B" switched on gives "A51A2B01FFFFFFFF5A".
		return COMMAND_START+shortAddr+commandData+"FFFFFFFF"+COMMAND_END;
	}
	/**
	 * 获取数码管命令
	 * 显示数据的每个字符前补0
	 * 
	 * @param shortAddr
	 * @param ultimateData
	 * @param isON
	 */
	public static String getDigitalLEDCommand(String shortAddr,String ultimateData,boolean isON) {
		Locale locale = Locale.getDefault();
		// Each character gets a leading 0, so "12" becomes "0102". Only this method upper-cases
		// the address.
		String digitalLEDData = ultimateData.replaceAll("(.{1})", "0$1");
		String commandData = isON ? "01" : "00";
		return COMMAND_START+shortAddr.toUpperCase(locale)+digitalLEDData+commandData+COMMAND_END;
	
	}
}

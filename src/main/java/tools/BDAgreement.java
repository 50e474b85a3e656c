/*
 * Builds outgoing frames as strings of hex characters. Each static method fills a StringBuffer
 * that opens with "FB" and ends with the value checkXor computes over everything appended before
 * it. Many methods pick one of two header forms from BDSingle.isLand(), inserting the logged-in
 * username as a number when it is true. Position, task and booking frames read the shared BDSingle
 * singleton at call time for username, commandId, hemisphere letters, coordinates, speed,
 * direction and altitude, so it must be filled before they are called. Free text is encoded as
 * GBK, turned into hex by BDMethod.castBytesToHexString and preceded by its length, while numeric
 * IDs go through Long.parseLong and UntilForCode.intToHex.
 */
package tools;

import com.eldevio.repository.tools.BDMethod;

import java.io.UnsupportedEncodingException;

import model.BDSingle;

/**
 * Every member except Registered_Result is a static frame builder, and the class keeps no fields,
 * so the only things tying calls together are BDSingle and the system clock.
 */
public class BDAgreement {

	// 注册登录
	public static String GotoLogin(int gotoID, String resultID, String name) {
		// Builds the login frame from resultID, the gotoID code and the terminal name. The fixed
		// leading fields are written first, and the checksum is taken over the finished string at
		// the end.
		StringBuffer data = new StringBuffer();
		// 包头+用户ID+登陆
		data.append("FB");
		data.append("0002");
		data.append("05");
		// resultID must be decimal digits; Long.parseLong throws NumberFormatException on anything
		// else, and no frame is returned.
		data.append(UntilForCode.intToHex(Long.parseLong(resultID), 10));
		data.append("0F");
		// Only gotoID 0 and 3 add a byte here. Any other value adds nothing, so the name length
		// moves up into this position and the frame is one byte shorter.
		if (gotoID == 0) {
			data.append("00");
		}
		if (gotoID == 3) {
			data.append("03");
		}
		// 拼接终端编号长度
		if (Integer.toHexString(name.length()).length() == 1) {
			data.append("0");
			data.append(Integer.toHexString(name.length()));
		} else {
			data.append(Integer.toHexString(name.length()));
		}
		// 转换为ascii码
		data.append(UntilForCode.parseAscii(name));
		// The checksum has to be appended last, because checkXor sees only what data holds at this
		// moment and any field added later would not be covered.
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送随地信
	public static String SendReport(String carid, String messag) {
		// Sends free text to the car numbered carid. The header either carries the sender's
		// username or takes the shorter form, and both branches then continue with the same
		// receiver field.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		// When isLand is true the header adds "05" and getUsername parsed as a number with width
		// 10, so the username must hold decimal digits. Otherwise only "0100" is written, and the
		// receiver field follows it directly.
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}
		data.append("05");
		// A leading zero in carid is lost once the text becomes a number, and text that is not
		// digits throws before the frame is finished.
		data.append(UntilForCode.intToHex(Long.parseLong(carid), 10));
		data.append("05");
		try {
			// The length field is half the hex string's length, which is the byte count when each
			// byte becomes two hex characters. Two common Chinese characters, for example, are
			// four GBK bytes, giving a length of 4. If the charset lookup throws, the trace is
			// printed and both the length and the text are left out, while the checksum is still
			// added.
			byte[] infoMessage = messag.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String info = BDMethod.castBytesToHexString(infoMessage);
			int infoLength = info.length() / 2;
			data.append(UntilForCode.intToHex(infoLength, 4));
			data.append(BDMethod.castBytesToHexString(infoMessage));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送随地信(群)
	public static String SendReportMore(String carids, String groupid,
			String messag) {
		// In this group variant the header form is fixed and not chosen by isLand. The sender and
		// group numbers come from the carids and groupid arguments instead of BDSingle, and carids
		// must hold a single decimal number because it goes through one Long.parseLong call.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		data.append("0102");
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carids), 10));
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(groupid), 10));
		data.append("05");
		try {
			byte[] infoMessage = messag.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String info = BDMethod.castBytesToHexString(infoMessage);
			int infoLength = info.length() / 2;
			data.append(UntilForCode.intToHex(infoLength, 4));
			data.append(BDMethod.castBytesToHexString(infoMessage));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送随地信(微信)
	public static String SendReportWX(String carid, String openid,
			String messag) {
		// The second address uses the "1A" field with openid parsed as a decimal long, so an
		// openid containing letters throws NumberFormatException. The length and GBK text follow
		// straight after it.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		data.append("0102");
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carid), 10));
		data.append("1A");
		data.append(UntilForCode.intToHex(Long.parseLong(openid), 10));
		try {
			byte[] infoMessage = messag.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String info = BDMethod.castBytesToHexString(infoMessage);
			int infoLength = info.length() / 2;
			data.append(UntilForCode.intToHex(infoLength, 4));
			data.append(BDMethod.castBytesToHexString(infoMessage));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送随地信(短信)
	public static String SendReportSMS(String carid, String cellphone,
			String messag) {
		// This has the same layout as SendReportWX, with the "06" field and the cellphone number
		// in place of openid. parseLong accepts a leading plus sign but not spaces or dashes, and
		// it drops any leading zeros.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		data.append("0102");
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carid), 10));
		data.append("06");
		data.append(UntilForCode.intToHex(Long.parseLong(cellphone), 10));
		try {
			byte[] infoMessage = messag.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String info = BDMethod.castBytesToHexString(infoMessage);
			int infoLength = info.length() / 2;
			data.append(UntilForCode.intToHex(infoLength, 4));
			data.append(BDMethod.castBytesToHexString(infoMessage));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送随地信(邮箱)
	public static String SendReportEmail(String carid, String title,
			String content) {
		// Frame with two length-prefixed texts, title first and then content, both written after
		// the "1B" field.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		data.append("0102");
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carid), 10));
		data.append("1B");
		try {
			// Title and content are encoded in separate try blocks, so a failure on one still lets
			// the other's length and bytes be written.
			byte[] infoTitle = title.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String infoT = BDMethod.castBytesToHexString(infoTitle);
			int infoLengthT = infoT.length() / 2;
			data.append(UntilForCode.intToHex(infoLengthT, 4));
			data.append(BDMethod.castBytesToHexString(infoTitle));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			byte[] infoContent = content.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String infoC = BDMethod.castBytesToHexString(infoContent);
			int infoLengthC = infoC.length() / 2;
			data.append(UntilForCode.intToHex(infoLengthC, 4));
			data.append(BDMethod.castBytesToHexString(infoContent));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送位置
	public static String SendLocation(String carnum) {
		// Builds a position report for carnum from the fix stored in BDSingle. The hemisphere
		// letters, coordinates, speed, direction and altitude are all read during this call, so
		// BDSingle must already hold a fix.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}

		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carnum), 10));
		data.append("09");
		// 拼接标志位
		StringBuffer buff = new StringBuffer();
		// Five zero bits come first, then one bit for E/W, one for N/S and a final 1, giving eight
		// characters in all.
		buff.append("00000");
		if (BDSingle.getInstance().getLngOrin().equals("E")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLngOrin().equals("W")) {
			buff.append("0");
		}
		if (BDSingle.getInstance().getLatOrin().equals("N")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLatOrin().equals("S")) {
			buff.append("0");
		}
		buff.append("1");

		// Each bit string maps to its hex value. E and N give 00000111 → 07, E and S give 00000101
		// → 05, W and S give 00000001 → 01, and W and N give 00000011 → 03. If either letter is
		// anything else, a bit is missing and the seven-character string matches nothing, so the
		// empty append leaves the flag byte out.
		if (buff.toString().equals("00000111")) {
			data.append("07");
		} else if (buff.toString().equals("00000101")) {
			data.append("05");
		} else if (buff.toString().equals("00000001")) {
			data.append("01");
		} else if (buff.toString().equals("00000011")) {
			data.append("03");
		} else {
			data.append("");
		}

		// 时间
		data.append(UntilForCode.intToHex(System.currentTimeMillis() / 1000, 8));

		// 经度纬度，需要把纬度*10的6次方，保留整数，转换十六进制
		double longitude = BDSingle.getInstance().getLongitude();
		double latitude = BDSingle.getInstance().getLatitude();
		// Scaling by 1,000,000 and casting to long truncates toward zero, so 116.5 becomes
		// 116500000 and digits past the sixth decimal place are dropped.
		data.append(UntilForCode.intToHex(
				(long) (longitude * 1000000), 8));
		data.append(UntilForCode.intToHex(
				(long) (latitude * 1000000), 8));
		// 速度（取整数部分）
		String speed = BDSingle.getInstance().getSpeed();
		// indexOf(".") must find a dot. For "12.9" the substring is "12", so 12 is sent and the
		// fraction is dropped rather than rounded. A value with no dot gives substring(0, -1),
		// which throws StringIndexOutOfBoundsException before the frame is returned, and the same
		// holds for direction and altitude below.
		data.append(UntilForCode.intToHex(
				Long.parseLong(speed.substring(0, speed.indexOf("."))), 4));
		// 方向
		String direction = BDSingle.getInstance().getDirection();
		data.append(UntilForCode.intToHex(
				Long.parseLong(direction.substring(0, direction.indexOf("."))), 4));
		// 高度
		String hight = BDSingle.getInstance().getAltitude();
		data.append(UntilForCode.intToHex(
				Long.parseLong(hight.substring(0, hight.indexOf("."))), 4));
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送位置（群发）
	public static String SendLocationMore(String carid, String groupid) {
		// Group position report. The header form is fixed, and the sender and group come from
		// carid and groupid rather than BDSingle, while the block after "09" is built as in
		// SendLocation.
		StringBuffer data = new StringBuffer();
		data.append("FB");

		data.append("0106");

		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carid), 10));
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(groupid), 10));
		data.append("09");
		// 拼接标志位
		StringBuffer buff = new StringBuffer();
		buff.append("00000");
		if (BDSingle.getInstance().getLngOrin().equals("E")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLngOrin().equals("W")) {
			buff.append("0");
		}
		if (BDSingle.getInstance().getLatOrin().equals("N")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLatOrin().equals("S")) {
			buff.append("0");
		}
		buff.append("1");

		if (buff.toString().equals("00000111")) {
			data.append("07");
		} else if (buff.toString().equals("00000101")) {
			data.append("05");
		} else if (buff.toString().equals("00000001")) {
			data.append("01");
		} else if (buff.toString().equals("00000011")) {
			data.append("03");
		} else {
			data.append("");
		}

		// 时间
		data.append(UntilForCode.intToHex(System.currentTimeMillis() / 1000, 8));
		// 经度纬度，需要把纬度*10的6次方，保留整数，转换十六进制
		double longitude = BDSingle.getInstance().getLongitude();
		double latitude = BDSingle.getInstance().getLatitude();
		data.append(UntilForCode.intToHex(
				(long) (longitude * 1000000), 8));
		data.append(UntilForCode.intToHex(
				(long) (latitude * 1000000), 8));
		// 速度（取整数部分）
		String speed = BDSingle.getInstance().getSpeed();
		data.append(UntilForCode.intToHex(
				Long.parseLong(speed.substring(0, speed.indexOf("."))), 4));
		// 方向
		String direction = BDSingle.getInstance().getDirection();
		data.append(UntilForCode.intToHex(
				Long.parseLong(direction.substring(0, direction.indexOf("."))), 4));
		// 高度
		String hight = BDSingle.getInstance().getAltitude();
		data.append(UntilForCode.intToHex(
				Long.parseLong(hight.substring(0, hight.indexOf("."))), 4));
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送位置（定位数据全部为0）
	public static String SendLocationError(String carnum) {
		// Position frame with a zero-filled body. Beyond isLand and username, no BDSingle getter
		// is called, so the stored fix has no effect here.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carnum), 10));
		data.append("09");
		// 拼接其他数据（除时间外数据都给0）
		StringBuffer stb = new StringBuffer();
		stb.append("00000000");
		stb.append(UntilForCode.intToHex(System.currentTimeMillis() / 1000, 8));
		stb.append("00000000");
		stb.append("00000000");
		stb.append("0000");
		stb.append("0000");
		stb.append("0000");
		data.append(stb.toString());

		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送短消息和位置数据
	public static String SendMsgAndPos(String carnum, String info) {
		// Combines text and position in one frame. The text is length-prefixed GBK hex after "14",
		// "00", "05", and "09" then starts the same flag, time, coordinate, speed, direction and
		// altitude fields as SendLocation.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carnum), 10));
		data.append("14");
		data.append("00");
		data.append("05");
		try {
			byte[] infoMessage = info.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String infoMEI = BDMethod.castBytesToHexString(infoMessage);
			int infoLength = infoMEI.length() / 2;
			data.append(UntilForCode.intToHex(infoLength, 4));
			data.append(BDMethod.castBytesToHexString(infoMessage));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.append("09");
		// 拼接标志位
		StringBuffer buff = new StringBuffer();
		buff.append("00000");
		if (BDSingle.getInstance().getLngOrin().equals("E")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLngOrin().equals("W")) {
			buff.append("0");
		}
		if (BDSingle.getInstance().getLatOrin().equals("N")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLatOrin().equals("S")) {
			buff.append("0");
		}
		buff.append("1");

		if (buff.toString().equals("00000111")) {
			data.append("07");
		} else if (buff.toString().equals("00000101")) {
			data.append("05");
		} else if (buff.toString().equals("00000001")) {
			data.append("01");
		} else if (buff.toString().equals("00000011")) {
			data.append("03");
		} else {
			data.append("");
		}

		// 时间
		data.append(UntilForCode.intToHex(System.currentTimeMillis() / 1000, 8));

		// 经度纬度，需要把纬度*10的6次方，保留整数，转换十六进制
		double longitude = BDSingle.getInstance().getLongitude();
		double latitude = BDSingle.getInstance().getLatitude();
		data.append(UntilForCode.intToHex(
				(long) (longitude * 1000000), 8));
		data.append(UntilForCode.intToHex(
				(long) (latitude * 1000000), 8));
		// 速度（取整数部分）
		String speed = BDSingle.getInstance().getSpeed();
		data.append(UntilForCode.intToHex(
				Long.parseLong(speed.substring(0, speed.indexOf("."))), 4));
		// 方向
		String direction = BDSingle.getInstance().getDirection();
		data.append(UntilForCode.intToHex(
				Long.parseLong(direction.substring(0, direction.indexOf("."))), 4));
		// 高度
		String hight = BDSingle.getInstance().getAltitude();
		data.append(UntilForCode.intToHex(
				Long.parseLong(hight.substring(0, hight.indexOf("."))), 4));

		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送短消息和位置数据(群发)
	public static String SendMsgAndPosMore(String carid, String groupid,
			String info) {
		// Group form of SendMsgAndPos. It uses the fixed "0106" header with carid and groupid in
		// place of the isLand choice and the BDSingle username.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		data.append("0106");
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carid), 10));
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(groupid), 10));
		data.append("14");
		data.append("00");
		data.append("05");
		try {
			byte[] infoMessage = info.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String infoMEI = BDMethod.castBytesToHexString(infoMessage);
			int infoLength = infoMEI.length() / 2;
			data.append(UntilForCode.intToHex(infoLength, 4));
			data.append(BDMethod.castBytesToHexString(infoMessage));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.append("09");
		// 拼接标志位
		StringBuffer buff = new StringBuffer();
		buff.append("00000");
		if (BDSingle.getInstance().getLngOrin().equals("E")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLngOrin().equals("W")) {
			buff.append("0");
		}
		if (BDSingle.getInstance().getLatOrin().equals("N")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLatOrin().equals("S")) {
			buff.append("0");
		}
		buff.append("1");

		if (buff.toString().equals("00000111")) {
			data.append("07");
		} else if (buff.toString().equals("00000101")) {
			data.append("05");
		} else if (buff.toString().equals("00000001")) {
			data.append("01");
		} else if (buff.toString().equals("00000011")) {
			data.append("03");
		} else {
			data.append("");
		}

		// 时间
		data.append(UntilForCode.intToHex(System.currentTimeMillis() / 1000, 8));

		// 经度纬度，需要把纬度*10的6次方，保留整数，转换十六进制
		double longitude = BDSingle.getInstance().getLongitude();
		double latitude = BDSingle.getInstance().getLatitude();
		data.append(UntilForCode.intToHex(
				(long) (longitude * 1000000), 8));
		data.append(UntilForCode.intToHex(
				(long) (latitude * 1000000), 8));
		// 速度（取整数部分）
		String speed = BDSingle.getInstance().getSpeed();
		data.append(UntilForCode.intToHex(
				Long.parseLong(speed.substring(0, speed.indexOf("."))), 4));
		// 方向
		String direction = BDSingle.getInstance().getDirection();
		data.append(UntilForCode.intToHex(
				Long.parseLong(direction.substring(0, direction.indexOf("."))), 4));
		// 高度
		String hight = BDSingle.getInstance().getAltitude();
		data.append(UntilForCode.intToHex(
				Long.parseLong(hight.substring(0, hight.indexOf("."))), 4));

		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送报警和位置数据
	public static String SendAlarmAndPos(int level, String type, String carnum,
			String info) {
		// Alarm frame. type is appended exactly as given, so the caller must pass it already as
		// hex characters, because nothing here converts or checks it.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carnum), 10));
		data.append("14");
		data.append("06");
		data.append("07");
		data.append(type);

		try {
			byte[] infoMessage = info.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String infoMEI = BDMethod.castBytesToHexString(infoMessage);
			int infoLength = infoMEI.length() / 2;
			// 最高位为级别，低15位为信息长度
			int head = (level & 1) << 15;
			infoLength = infoLength & 0x7fff;
			int infomation = head | infoLength;
			data.append(UntilForCode.intToHex(infomation, 4));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			// The text is encoded again here. If the first encoding threw, this one throws for the
			// same charset name, so neither the length word nor the text is written.
			byte[] infoMessage = info.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			data.append(BDMethod.castBytesToHexString(infoMessage));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.append("09");
		// 拼接标志位
		StringBuffer buff = new StringBuffer();
		buff.append("00000");
		if (BDSingle.getInstance().getLngOrin().equals("E")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLngOrin().equals("W")) {
			buff.append("0");
		}
		if (BDSingle.getInstance().getLatOrin().equals("N")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLatOrin().equals("S")) {
			buff.append("0");
		}
		buff.append("1");

		if (buff.toString().equals("00000111")) {
			data.append("07");
		} else if (buff.toString().equals("00000101")) {
			data.append("05");
		} else if (buff.toString().equals("00000001")) {
			data.append("01");
		} else if (buff.toString().equals("00000011")) {
			data.append("03");
		} else {
			data.append("");
		}

		// 时间
		data.append(UntilForCode.intToHex(System.currentTimeMillis() / 1000, 8));

		// 经度纬度，需要把纬度*10的6次方，保留整数，转换十六进制
		double longitude = BDSingle.getInstance().getLongitude();
		double latitude = BDSingle.getInstance().getLatitude();
		data.append(UntilForCode.intToHex(
				(long) (longitude * 1000000), 8));
		data.append(UntilForCode.intToHex(
				(long) (latitude * 1000000), 8));
		// 速度（取整数部分）
		String speed = BDSingle.getInstance().getSpeed();
		data.append(UntilForCode.intToHex(
				Long.parseLong(speed.substring(0, speed.indexOf("."))), 4));
		// 方向
		String direction = BDSingle.getInstance().getDirection();
		data.append(UntilForCode.intToHex(
				Long.parseLong(direction.substring(0, direction.indexOf("."))), 4));
		// 高度
		String hight = BDSingle.getInstance().getAltitude();
		data.append(UntilForCode.intToHex(
				Long.parseLong(hight.substring(0, hight.indexOf("."))), 4));
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送报警数据（定位数据全部为0）
	public static String SendAlarmAndPosError(int level, String type,
			String carnum, String info) {
		// Uses the same level, type and text handling as SendAlarmAndPos, but everything after
		// "09" is zero-filled apart from the timestamp, so BDSingle's fix is not read.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}
		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carnum), 10));
		data.append("14");
		data.append("06");
		data.append("07");
		data.append(type);

		try {
			byte[] infoMessage = info.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String infoMEI = BDMethod.castBytesToHexString(infoMessage);
			int infoLength = infoMEI.length() / 2;
			// 最高位为级别，低15位为信息长度
			int head = (level & 1) << 15;
			infoLength = infoLength & 0x7fff;
			int infomation = head | infoLength;
			data.append(UntilForCode.intToHex(infomation, 4));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			byte[] infoMessage = info.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			data.append(BDMethod.castBytesToHexString(infoMessage));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.append("09");
		// 拼接其他数据（除时间外数据都给0）
		StringBuffer stb = new StringBuffer();
		stb.append("00000000");
		stb.append(UntilForCode.intToHex(System.currentTimeMillis() / 1000, 8));
		stb.append("00000000");
		stb.append("00000000");
		stb.append("0000");
		stb.append("0000");
		stb.append("0000");
		data.append(stb.toString());

		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 发送签到和位置数据
	public static String SendSignAndPos(String sign, String carnum,
			String info) {
		// Apart from the second fixed byte after "14", the text and position blocks are built
		// exactly as in SendMsgAndPos.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}

		data.append("05");
		data.append(UntilForCode.intToHex(Long.parseLong(carnum), 10));
		data.append("14");
		data.append("05");
		data.append("05");
		try {
			byte[] infoMessage = info.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String infoMEI = BDMethod.castBytesToHexString(infoMessage);
			int infoLength = infoMEI.length() / 2;
			data.append(UntilForCode.intToHex(infoLength, 4));
			data.append(BDMethod.castBytesToHexString(infoMessage));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.append("09");
		// 拼接标志位
		StringBuffer buff = new StringBuffer();
		buff.append("00000");
		if (BDSingle.getInstance().getLngOrin().equals("E")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLngOrin().equals("W")) {
			buff.append("0");
		}
		if (BDSingle.getInstance().getLatOrin().equals("N")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLatOrin().equals("S")) {
			buff.append("0");
		}
		buff.append("1");

		if (buff.toString().equals("00000111")) {
			data.append("07");
		} else if (buff.toString().equals("00000101")) {
			data.append("05");
		} else if (buff.toString().equals("00000001")) {
			data.append("01");
		} else if (buff.toString().equals("00000011")) {
			data.append("03");
		} else {
			data.append("");
		}

		// 时间
		data.append(UntilForCode.intToHex(System.currentTimeMillis() / 1000, 8));

		// 经度纬度，需要把纬度*10的6次方，保留整数，转换十六进制
		double longitude = BDSingle.getInstance().getLongitude();
		double latitude = BDSingle.getInstance().getLatitude();
		data.append(UntilForCode.intToHex(
				(long) (longitude * 1000000), 8));
		data.append(UntilForCode.intToHex(
				(long) (latitude * 1000000), 8));
		// 速度（取整数部分）
		String speed = BDSingle.getInstance().getSpeed();
		data.append(UntilForCode.intToHex(
				Long.parseLong(speed.substring(0, speed.indexOf("."))), 4));
		// 方向
		String direction = BDSingle.getInstance().getDirection();
		data.append(UntilForCode.intToHex(
				Long.parseLong(direction.substring(0, direction.indexOf("."))), 4));
		// 高度
		String hight = BDSingle.getInstance().getAltitude();
		data.append(UntilForCode.intToHex(
				Long.parseLong(hight.substring(0, hight.indexOf("."))), 4));
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 申请任务列表
	public static String request_tasklist() {
		// Task and booking frames address the receiver by BDSingle's commandId rather than by an
		// argument, so commandId must hold decimal digits before they run. This frame adds only
		// the "19"/"06" pair and the seconds timestamp.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}

		data.append("05");
		data.append(UntilForCode.intToHex(
				Long.parseLong(BDSingle.getInstance().getCommandId()), 10));
		data.append("19");
		data.append("06");
		// 时间
		data.append(UntilForCode.intToHex(System.currentTimeMillis() / 1000, 8));

		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 申请任务详细信息
	public static String request_taskinfo(String taskid, String taskcode) {
		// taskid and taskcode are appended verbatim, so callers pass them already as hex text.
		// This method, got_checkToagain and request_over differ only in the byte written after
		// "19".
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}

		data.append("05");
		data.append(UntilForCode.intToHex(
				Long.parseLong(BDSingle.getInstance().getCommandId()), 10));
		data.append("19");
		data.append("08");
		// 拼接其他数据
		data.append(taskid);
		data.append(taskcode);

		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 申报签收
	public static String got_checkToagain(String taskid, String taskcode) {
		// Same layout as request_taskinfo with "02" after "19", and taskid and taskcode are
		// likewise appended verbatim.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}

		data.append("05");
		data.append(UntilForCode.intToHex(
				Long.parseLong(BDSingle.getInstance().getCommandId()), 10));
		data.append("19");
		data.append("02");
		// 拼接其他数据
		data.append(taskid);
		data.append(taskcode);

		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 任务完成
	public static String request_over(String taskid, String taskcode) {
		// Same layout as request_taskinfo with "09" after "19".
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}

		data.append("05");
		data.append(UntilForCode.intToHex(
				Long.parseLong(BDSingle.getInstance().getCommandId()), 10));
		data.append("19");
		data.append("09");
		// 拼接其他数据
		data.append(taskid);
		data.append(taskcode);

		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 填写完成报告
	public static String report_msg(String taskid, String taskcode,
			String messag) {
		// Like request_taskinfo but followed by the report text, whose length has width 4 and is
		// computed as in SendReport.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}

		data.append("05");
		data.append(UntilForCode.intToHex(
				Long.parseLong(BDSingle.getInstance().getCommandId()), 10));
		data.append("19");
		data.append("04");
		// 拼接其他数据
		data.append(taskid);
		data.append(taskcode);
		try {
			byte[] infoMessage = messag.getBytes("gbk");
			// 转成ascii（十六进制字符串==ascii）
			String info = BDMethod.castBytesToHexString(infoMessage);
			int infoLength = info.length() / 2;
			data.append(UntilForCode.intToHex(infoLength, 4));
			data.append(BDMethod.castBytesToHexString(infoMessage));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 询问是否空车
	public static String request_nearcar() {
		// After the "1C"/"01" pair this frame carries only the hemisphere flag and the two scaled
		// coordinates, with no timestamp, speed, direction or altitude.
		StringBuffer data = new StringBuffer();
		data.append("FB");
		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}
		data.append("05");
		data.append(UntilForCode.intToHex(
				Long.parseLong(BDSingle.getInstance().getCommandId()), 10));
		data.append("1C");
		data.append("01");

		// 拼接标志位
		StringBuffer buff = new StringBuffer();
		buff.append("00000");
		if (BDSingle.getInstance().getLngOrin().equals("E")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLngOrin().equals("W")) {
			buff.append("0");
		}
		if (BDSingle.getInstance().getLatOrin().equals("N")) {
			buff.append("1");
		} else if (BDSingle.getInstance().getLatOrin().equals("S")) {
			buff.append("0");
		}
		buff.append("1");

		if (buff.toString().equals("00000111")) {
			data.append("07");
		} else if (buff.toString().equals("00000101")) {
			data.append("05");
		} else if (buff.toString().equals("00000001")) {
			data.append("01");
		} else if (buff.toString().equals("00000011")) {
			data.append("03");
		} else {
			data.append("");
		}

		// 经度纬度，需要把纬度*10的6次方，保留整数，转换十六进制
		double longitude = BDSingle.getInstance().getLongitude();
		double latitude = BDSingle.getInstance().getLatitude();
		data.append(UntilForCode.intToHex(
				(long) (longitude * 1000000), 8));
		data.append(UntilForCode.intToHex(
				(long) (latitude * 1000000), 8));
		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
	}

	// 是否可以订车
	public static String request_usecar(String carId, String animalId, String telephone,
			String startLocation, String endLocation) {
		// The three identifiers are appended raw in the order telephone, animalId, carId, which
		// differs from the parameter order. Callers must supply them as hex text, since nothing
		// here converts them.
		StringBuffer data = new StringBuffer();
		data.append("FB");

		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}
		data.append("05");
		data.append(UntilForCode.intToHex(
				Long.parseLong(BDSingle.getInstance().getCommandId()), 10));
		// 拼接命令id
		data.append("1C");
		data.append("03");
		// 拼接其他数据
		data.append(telephone);
		data.append(animalId);
		data.append(carId);
		try {
			byte[] messageStart = startLocation.getBytes("gbk");
			// Place names use a length of width 2, not the width 4 used in message frames. The
			// value is again half the hex string length, for example 6 for a three-character
			// Chinese name.
			data.append(UntilForCode.intToHex(BDMethod.castBytesToHexString(messageStart).length() /2, 2));
			data.append(BDMethod.castBytesToHexString(messageStart));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			byte[] messageEnd = endLocation.getBytes("gbk");
			data.append(UntilForCode.intToHex(BDMethod.castBytesToHexString(messageEnd).length()/2, 2));
			data.append(BDMethod.castBytesToHexString(messageEnd));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			// If checkXor throws StringIndexOutOfBoundsException, the trace is printed and the
			// frame is returned without any checksum.
			try {
				data.append(UntilForCode.checkXor(data.toString()));
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
	
			}
			return data.toString();
	}

	// 回复申请订车请求
	public static String reponse_usecar_again(String item, String countent,String flag,String price) {
		// Replies to a booking request. Its header and receiver fields are built like the other
		// booking frames, followed by the "1C"/"06" pair.
		StringBuffer data = new StringBuffer();
		data.append("FB");

		if (BDSingle.getInstance().isLand()) {
			data.append("0102");
			data.append("05");
			data.append(UntilForCode.intToHex(Long.parseLong(BDSingle
					.getInstance().getUsername()), 10));
		} else {
			data.append("0100");
		}
		data.append("05");
		data.append(UntilForCode.intToHex(
				Long.parseLong(BDSingle.getInstance().getCommandId()), 10));
		data.append("1C");
		data.append("06");

		// Unlike the header field above, the username here is appended as the raw string, not
		// parsed and converted with intToHex.
		data.append(BDSingle.getInstance().getUsername());

		// 毫秒时间戳的十六进制，左补0到16位
		String str1=Long.toHexString(System.currentTimeMillis()).toUpperCase();
		// Example: a millisecond clock value whose hex form has 11 characters gets five zeros (i
		// from 11 to 15) to reach 16, and a 16-character value gets none.
		int stringSize = str1.length();
		String str="";
		for(int i=stringSize;i<16;i++){
			str=str+"0";
		}

		data.append(str+str1);

		// item is appended verbatim, so it must already be hex text.
		data.append(item);

		try {
			byte[] messageStart = countent.getBytes("gbk");
			data.append(UntilForCode.intToHex(BDMethod.castBytesToHexString(messageStart).length() /2, 2));
			data.append(BDMethod.castBytesToHexString(messageStart));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The tail depends on flag. "00" writes the flag itself; "01" writes a width-2 length and
		// the GBK hex of price when price is non-empty, without writing the flag; any other flag
		// adds nothing before the checksum.
		if(flag.equals("00"))
		{
			data.append(flag);
		}
		if(flag.equals("01")){
			if(!price.equals("")){
				try {
					byte[] messageStart = price.getBytes("gbk");
					data.append(UntilForCode.intToHex(BDMethod.castBytesToHexString(messageStart).length() /2, 2));
					data.append(BDMethod.castBytesToHexString(messageStart));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		data.append(UntilForCode.checkXor(data.toString()));
		return data.toString();
}

	
	/**
	 * Unlike the static builders this is an instance method, and it returns 0 whatever resultid
	 * holds.
	 */
	public int Registered_Result(String resultid) {
		int result = 0;

		return result;
	}
}

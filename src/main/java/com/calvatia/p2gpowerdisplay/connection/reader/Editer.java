/*
 * Converts text a user entered for a device parameter into 16-bit Modbus register values and
 * writes them to the device. writeVariable looks up the parameter's row (address, old address,
 * base, sign, width, units, display type, special flag) in the SQLite definitions. It then
 * connects ModbusCom to the device address stored in preferences and picks a value by product
 * rules or through selectedCorrectFormat. That dispatcher hands the text to one type converter;
 * converters for multi-register values (IP, MAC, clock, string, 32-bit numbers) write the extra
 * registers from address + 1 onward themselves and return only the word for the base address,
 * which writeVariable writes last. getFormattedValue turns a number into a scaled integer from the
 * display base, and the drive current and power converters first divide by a multiplier read back
 * from the device through Reader.
 */
package com.calvatia.p2gpowerdisplay.connection.reader;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionAutoMCF;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFDefinitions;
import com.calvatia.p2gpowerdisplay.connection.modbus.ModbusCom;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Holds only static helpers and no fields; the converters reach the shared ModbusCom instance
 * directly, so they rely on writeVariable having called connectServer before them.
 */
public class Editer {

  /**
   * Returns false without connecting when getParameter gives no cursor; otherwise it returns
   * whether the final write to the base address returned something other than -1. Writes that
   * converters make to the following registers do not affect the result.
   */
  public static boolean writeVariable(String contentText, String identifier, boolean isCurrentFtdi, Context context)
      throws SocketTimeoutException, ConnectException {

    int modbusCell;
    int modbusCellOld;
    String signedVar;
    String bitsVar;
    String displayBase;
    String displayUnits;
    String special;
    String displayVariableType;

    int valueToSend;
    final int modbusAddresValueCorrect;

    Cursor c = SQLiteConnectionAutoMCF.getInstance(context).getParameter(identifier);

    if (c != null) {
      c.moveToFirst();
      modbusCell = c.getInt(c.getColumnIndex("modbus_address"));
      modbusCellOld = c.getInt(c.getColumnIndex("old_modbus"));
      signedVar = c.getString(c.getColumnIndex("signed_variable"));
      bitsVar = c.getString(c.getColumnIndex("bits_var"));
      displayBase = c.getString(c.getColumnIndex("display_base"));
      displayUnits = c.getString(c.getColumnIndex("display_units"));
      displayVariableType = c.getString(c.getColumnIndex("display_variable_type"));
      special = c.getString(c.getColumnIndex("special"));
      c.close();

      // The connection is opened before any conversion because several converters read or write
      // registers themselves.
      ModbusCom.getInstance()
          .connectServer(PreferencesUtil.getPreferenceString(context, PreferenceName.Loaded_DeviceIp),
              PreferencesUtil.getPreferenceInt(context, PreferenceName.Loaded_DevicePort));

      // isCurrentFtdi chooses between the current and old address columns, but the product checks
      // below still compare modbusCell, the current address, not the chosen one.
      if (isCurrentFtdi) {
        modbusAddresValueCorrect = modbusCell;
      } else {
        modbusAddresValueCorrect = modbusCellOld;
      }

      // The product number read here decides which of the three branches below applies.
      Cursor productID = SQLiteConnectionAutoMCF.getInstance(context).getCurrentProduct();
      productID.moveToFirst();
      final int product = productID.getInt(productID.getColumnIndex("Product"));
      productID.close();

      switch (product) {
        case 28:
        case 46:
        case 47:

          // For products 28, 46 and 47, a logged-in user writing address 4 with base "8" sends the
          // formatted value of "0" instead of the typed text.
          if ((modbusCell == 4 && PreferencesUtil.getPreferenceBoolean(context, PreferenceName.USER_LOGED)
              && "8".equals(displayBase))) {

            valueToSend = typeNumerical("0", displayBase, signedVar, displayUnits, bitsVar, modbusAddresValueCorrect);
          } else {
            valueToSend =
                selectedCorrectFormat(displayVariableType, contentText, displayBase, signedVar, displayUnits, bitsVar,
                    modbusAddresValueCorrect, isCurrentFtdi, context);
          }
          break;

        case 23:
        case 33:

          // For products 23 and 33, a logged-in user writing address 17 sends the formatted "0",
          // with no check on the base.
          if (modbusCell == 17 && PreferencesUtil.getPreferenceBoolean(context, PreferenceName.USER_LOGED)) {

            valueToSend = typeNumerical("0", displayBase, signedVar, displayUnits, bitsVar, modbusAddresValueCorrect);
          } else {
            valueToSend =
                selectedCorrectFormat(displayVariableType, contentText, displayBase, signedVar, displayUnits, bitsVar,
                    modbusAddresValueCorrect, isCurrentFtdi, context);

            // After a normal conversion for address 15, SHORT_MENU is stored as true only when the
            // value is exactly 1, and false for any other value. The preference is set before the
            // register write, so it changes even if that write fails.
            if (modbusCell == 15) {

              if (valueToSend == 1) {
                PreferencesUtil.putPreferenceBoolean(context, PreferenceName.SHORT_MENU, true);
              } else {
                PreferencesUtil.putPreferenceBoolean(context, PreferenceName.SHORT_MENU, false);
              }
            }
          }
          break;
        default:
          // Only variables without a special flag, or with a known one, are converted
          if (MCFDefinitions.NO_VAR_SPECIAL.equals(special) || isNotUSED(special)) {
            valueToSend =
                selectedCorrectFormat(displayVariableType, contentText, displayBase, signedVar, displayUnits, bitsVar,
                    modbusAddresValueCorrect, isCurrentFtdi, context);
          } else {
            // Any other special flag still writes, sending 0 to the register rather than skipping
            // the write.
            valueToSend = 0;
          }
          break;

      }
    } else {

      return false;
    }

    // The char cast keeps the low 16 bits, so -15 goes out as 65521 (0xFFF1) and a value above
    // 65535 loses its upper bits.
    return ModbusCom.getInstance().writeModbusValue((char) modbusAddresValueCorrect, (char) valueToSend) != -1;
  }

  ///// Start pass the value to the correct Function
  private static int selectedCorrectFormat(String displayVariableType, String contentText, String displayBase,
      String signedVar, String displayUnits, String bitsVar, int modbusAddresValueCorrect, boolean isCurrentFtdi,
      Context context) throws SocketTimeoutException, ConnectException {

    int valueToSend;
    // The type is trimmed before each comparison, so padding in the database value does not
    // matter; a null type throws NullPointerException here. Numerical and decimal types share
    // typeNumerical.
    if (MCFDefinitions.DISP_VAR_TYPE_ENUM.equals(displayVariableType.trim())) {
      valueToSend = typeEnum(contentText);

    } else if (MCFDefinitions.DISP_VAR_TYPE_NUMERICAL.equals(displayVariableType.trim())
        || MCFDefinitions.DISP_VAR_TYPE_VAR_DEC.equals(displayVariableType.trim()))

    {
      valueToSend = typeNumerical(contentText, displayBase, signedVar, displayUnits, bitsVar, modbusAddresValueCorrect);

    } else if (MCFDefinitions.DISP_VAR_TYPE_TIME_RTC.equals(displayVariableType.trim())) {
      valueToSend = typeTimeRTC(contentText, modbusAddresValueCorrect);

    } else if (MCFDefinitions.DISP_VAR_TYPE_BIT_ENUM.equals(displayVariableType.trim())) {
      valueToSend = typeBitEnum(contentText);

    } else if (MCFDefinitions.DISP_VAR_TYPE_IP_ADDR.equals(displayVariableType.trim())) {
      valueToSend = typeIP(contentText, modbusAddresValueCorrect);

    } else if (MCFDefinitions.DISP_VAR_TYPE_MAC_ADDR.equals(displayVariableType.trim())) {
      valueToSend = typeMACAddress(contentText, modbusAddresValueCorrect);

    } else if (MCFDefinitions.DISP_VAR_TYPE_STRING.equals(displayVariableType.trim())) {
      valueToSend = typeString(contentText, modbusAddresValueCorrect);
    } else if (MCFDefinitions.DISP_VAR_TYPE_CHAR.equals(displayVariableType.trim())) {
      valueToSend = typeChar(contentText);
    } else if (MCFDefinitions.DISP_VAR_TYPE_DRV_CUR_INV_CUR.equals(displayVariableType.trim())) {
      valueToSend =
          typeDrvCurNumerical(contentText, displayBase, signedVar, displayUnits, bitsVar, modbusAddresValueCorrect,
              isCurrentFtdi, context);
    } else if (MCFDefinitions.DISP_VAR_TYPE_DRV_POW_INV_POW.equals(displayVariableType.trim())) {
      valueToSend =
          typeDrvPowNumerical(contentText, displayBase, signedVar, displayUnits, bitsVar, modbusAddresValueCorrect,
              isCurrentFtdi, context);
    } else if (MCFDefinitions.DISP_VAR_TYPE_HEX.equals(displayVariableType.trim())) {
      valueToSend = typeHEX(contentText);
    } else {
      // An unknown display type sends 0.
      valueToSend = 0;
    }
    return valueToSend;
  }

// Start Calculation

  protected static int typeChar(String value) {

    // Sends the UTF-16 code of the first character, so "A" gives 65; further characters are
    // ignored and an empty string throws StringIndexOutOfBoundsException.
    return (int) value.charAt(0);
  }

  protected static int typeHEX(String value) {

    // Integer.decode accepts decimal, "0x" or "#" hex and leading-zero octal, so "0x1F" gives 31
    // and "017" gives 15; other text throws NumberFormatException, which is not caught here.
    return Integer.decode(value);
  }

  protected static int typeString(String value, int modbusCell) {
    // The base register is read first and used as the number of character cells reserved after it.
    int lengthOfString = ModbusCom.getInstance().readModbusVal((char) modbusCell, 1);

    char[] chars = value.toCharArray();

    // Cells base + 1 to base + length get one character each, input beyond the length is cut and
    // missing characters are padded with 0. For length 4 and "AB" the cells get 'A', 'B', 0, 0. A
    // length of zero or less writes nothing.
    for (int i = 1; i <= lengthOfString; i++) {

      if (i - 1 < chars.length) {
        ModbusCom.getInstance().writeModbusValue((char) (modbusCell + i), chars[i - 1]);
      } else {
        ModbusCom.getInstance().writeModbusValue((char) (modbusCell + i), (char) 0);

      }
    }

    // The length itself is returned, so writeVariable writes the same length back to the base
    // register.
    return lengthOfString;
  }

  protected static int typeMACAddress(String value, int modbusCell) {
    // Six colon-separated hex parts, as Reader shows them, are required. Parts 1–5 go to modbusCell + 1
    // to + 5, and part 0 is returned for the main register.
    String[] valuesList = value.split(":");

    // Each part is read as hex, so "1A" becomes 26 before the cast to char.
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 1), (char) Integer.parseInt(valuesList[1], 16));
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 2), (char) Integer.parseInt(valuesList[2], 16));
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 3), (char) Integer.parseInt(valuesList[3], 16));
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 4), (char) Integer.parseInt(valuesList[4], 16));
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 5), (char) Integer.parseInt(valuesList[5], 16));

    return Integer.parseInt(valuesList[0], 16);
  }

  protected static int typeIP(String value, int modbusCell) {
    String[] valuesList = value.split("\\.");

    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 1), (char) Util.parseInt(valuesList[1]));
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 2), (char) Util.parseInt(valuesList[2]));
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 3), (char) Util.parseInt(valuesList[3]));

    return Util.parseInt(valuesList[0]);
  }

  protected static int typeBitEnum(String value) {

    return Util.parseBinaryToInt(value);
  }

  protected static int typeTimeRTC(String value, int modbusCell) {

    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    Calendar cal = Calendar.getInstance();
    try {

      // If parsing fails, the exception is logged and cal keeps the current time from
      // Calendar.getInstance, so the registers receive that time instead.
      cal.setTime(sdf.parse(value));

    } catch (ParseException e) {
      LoggerWriter.getInstance().addRecordToLog(e);
    }

    // Registers base + 1 to + 5 take minute, hour, day, month and year, and the seconds are
    // returned for the base register.
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 1), (char) cal.get(Calendar.MINUTE));
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 2), (char) cal.get(Calendar.HOUR_OF_DAY));
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 3), (char) cal.get(Calendar.DATE));
    // Calendar.MONTH counts from 0, so 1 is added to send 1 for the first month through 12 for the
    // last.
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 4), (char) (cal.get(Calendar.MONTH) + 1));
    ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 5), (char) cal.get(Calendar.YEAR));

    return cal.get(Calendar.SECOND);
  }

  protected static int typeNumerical(String value, String displayBase, String signedVar, String displayUnits,
      String bitsVar, int modbusCell) {

    int numberConverter;

    // A bitsVar of "0" marks a 16-bit value that fits in the base register alone; any other value
    // takes the two-word path.
    if ("0".equals(bitsVar)) {
      numberConverter = getFormattedValue(Util.parseDouble(value), displayBase, signedVar, displayUnits);
    } else {
      //32 bits: not wrapped to 16 bits as signed, the int already holds the sign
      int valueMultiplicado = getFormattedValue(Util.parseDouble(value), displayBase, "0", displayUnits);

      // A scaled 100000 is 0x000186A0: the low word 0x86A0 goes to base + 1 and the high word 1 is
      // returned for the base register. For -2 (0xFFFFFFFE), >> keeps the sign, so both words are
      // 0xFFFF.
      short valueLow = (short) (valueMultiplicado & 0xffff);
      short valueHigher = (short) (valueMultiplicado >> 16);

      // The low word is written here, before writeVariable writes the high word to the base
      // register.
      ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 1), (char) valueLow);

      numberConverter = valueHigher;

    }

    return numberConverter;
  }

  protected static int typeDrvCurNumerical(String value, String displayBase, String signedVar, String displayUnits,
      String bitsVar, int modbusCell, boolean isCurrentFtdi, Context context)
      throws SocketTimeoutException, ConnectException {

    /// 16 or 32 bits
    String multiplier;

    // A failure reading the multiplier fails the write, not to send the value unscaled. Without a
    // multiplier variable, or on a -1 read, readVariable still gives "1".
    try {

      multiplier =
          Reader.readVariable(Reader.getIdentifierSpecial(MCFDefinitions.DRV_CURRENT_VAR_SPECIAL, context), context,
              0, "1", isCurrentFtdi, false);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    // The product is read again from the database to select the per-model rules below.
    int model = getDeviceProductIdentifier(context);
    double canntidad;
    // For product 23 at addresses 105, 108, 941 and 281, 0.1 is added before dividing unless the
    // value equals ENUM_15001_OFF. With multiplier "2", 5 becomes 5.1 / 2 = 2.55 instead of 2.5.
    if (model == 23 && (modbusCell == 105 || modbusCell == 108 || modbusCell == 941 || modbusCell == 281)) {
      double amperaje = Util.parseDouble(value);
      canntidad = (amperaje != MCFDefinitions.ENUM_15001_OFF ? amperaje + 0.1 : amperaje) / Util.getFloatFromString(multiplier);
    } else {
      canntidad = Util.parseDouble(value) / Util.getFloatFromString(multiplier);
    }

    // Up to four decimals with trailing zeros dropped, so 2.5 times 2 prints as "5"; DecimalFormat
    // uses the default locale's decimal separator for fractions.
    DecimalFormat myFormatter = new DecimalFormat("#.####");
    int scaledValue = 0;

    if ("0".equals(bitsVar)) {

      // Multiplying back by the multiplier undoes the division, so these checks compare the typed
      // value (plus any 0.1 offset) with the off markers. A match returns the marker unscaled, but
      // only for the product named in that check.
      if (canntidad * Util.getFloatFromString(multiplier) == MCFDefinitions.ENUM_15001_OFF) {

        if (model == 23) {
          return MCFDefinitions.ENUM_15001_OFF;
        }
      }
      // Product 33 compares the four-decimal text with the marker strings instead of comparing
      // doubles exactly.
      if (myFormatter.format(Util.getFloatFromString(multiplier) * canntidad).equals(MCFDefinitions.ENUM_15010_OFFS)) {

        if (model == 33) {
          return MCFDefinitions.ENUM_15010_OFF;
        }
      }

      if (myFormatter.format(Util.getFloatFromString(multiplier) * canntidad).equals(MCFDefinitions.ENUM_O399_OFF)) {

        if (model == 33) {
          return MCFDefinitions.ENUM_O399_OFF_RESP;
        }
      }

      // Without a marker match, the divided value is scaled like any numerical value.
      return getFormattedValue(canntidad, displayBase, signedVar, displayUnits);
    } else {
      // The 32-bit path scales the raw input without the multiplier, and unwrapped, as in typeNumerical.
      scaledValue =
          getFormattedValue(Util.parseDouble(value), displayBase, "0",
              displayUnits);

      // The split into two words matches typeNumerical: the low word goes to base + 1 and the high
      // word is returned.
      short valueLow16 = (short) (scaledValue & 0xffff);
      short valueHigher16 = (short) (scaledValue >> 16);
      ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 1), (char) valueLow16);

      return (int) valueHigher16;
    }
  }

  protected static int typeDrvPowNumerical(String value, String displayBase, String signedVar, String displayUnits,
      String bitsVar, int modbusCell, boolean isCurrentFtdi, Context context)
      throws SocketTimeoutException, ConnectException {

    String multiplier;

    try {

      // As in the current converter, a failed multiplier read is printed and rethrown, so no write
      // follows.
      multiplier =
          Reader.readVariable(Reader.getIdentifierSpecial(MCFDefinitions.DRV_POWER_VAR_SPECIAL, context), context,
              0, "1", isCurrentFtdi, false);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

    // Offset of 0.1 added to the value before scaling
    double decimal_correction = 0.1;
    // Unlike the current converter, the 0.1 is added for every product and address. With
    // multiplier "0.5", 10 becomes 10.1 / 0.5 = 20.2.
    double cantidadPotencia = Util.parseDouble(value) + decimal_correction;

    double cantidadW = cantidadPotencia / Util.getFloatFromString(multiplier);
    int valorFinal;

    //Write 16 bits
    if ("0".equals(bitsVar)) {

      // Rounding multiplier times quotient gives back the typed value plus 0.1, rounded, so 10
      // gives 10. The product is read from the database only when that matches, because && stops
      // at the first false operand.
      if (Math.round(Util.getFloatFromString(multiplier) * cantidadW) == MCFDefinitions.ENUM_15001_OFF
          && getDeviceProductIdentifier(context) == 23) {
        return MCFDefinitions.ENUM_15001_OFF;
      }
      valorFinal = getFormattedValue(cantidadW, displayBase, signedVar, displayUnits);

      //Write 32 bits
    } else {

      // The 32-bit path uses the raw input, with neither the 0.1 offset nor the multiplier.
      valorFinal = getFormattedValue(Util.parseDouble(value), displayBase, "0", displayUnits);

      short valueLow16 = (short) (valorFinal & 0xffff);
      short valueHigher16 = (short) (valorFinal >> 16);
      ModbusCom.getInstance().writeModbusValue((char) (modbusCell + 1), (char) valueLow16);
      valorFinal = valueHigher16;
    }

    return valorFinal;
  }

  /**
   * Get the identifier of the current connected product
   *
   * @param context Current activity context
   * @return Identifier
   */
  private static int getDeviceProductIdentifier(Context context) {
    // Reads the Product column of the cursor's first row and closes the cursor before returning;
    // each call queries the database again.
    Cursor productID = SQLiteConnectionAutoMCF.getInstance(context).getCurrentProduct();
    productID.moveToFirst();
    int product = productID.getInt(productID.getColumnIndex("Product"));
    productID.close();
    return product;
  }

  protected static int typeEnum(String value) {

    return Util.parseInt(value);
  }

  protected static int getFormattedValue(double valor, String displayBase, String signedVar, String displayUnits) {

    // -1 stays when displayBase matches none of the bases, which sends the value to the default
    // case below as a plain truncation.
    int numberFix = -1;

    try {

      // The first switch maps the base to a case number out of order: base 10000 gets case 2, 100
      // case 3, 1000 case 4 and 8192 case 5. A null displayBase throws here, is caught below and
      // gives 0.
      switch (displayBase) {
        case MCFDefinitions.DISP_BASE_NONE:
          numberFix = 0;
          break;
        case MCFDefinitions.DISP_BASE_10:
          numberFix = 1;
          break;
        case MCFDefinitions.DISP_BASE_100:
          numberFix = 3;
          break;
        case MCFDefinitions.DISP_BASE_1000:
          numberFix = 4;
          break;
        case MCFDefinitions.DISP_BASE_8192:
          numberFix = 5;
          break;
        case MCFDefinitions.DISP_BASE_10000:
          numberFix = 2;
          break;
      }
      switch (numberFix) {

        case 0:
          if ("1".equals(signedVar)) {

            // Signed values pass through short, so anything outside -32768 to 32767 wraps; 40000
            // becomes -25536.
            numberFix = (int) ((short) (int) (valor));

          } else {
            numberFix = ((int) (valor));
          }
          break;

        case 1:
          if ("1".equals(signedVar)) {

            // The product is taken in float and then truncated: 1.5 with base 10 gives 15, -1.5
            // gives -15.
            numberFix = (int) ((short) (int) ((float) valor * 10f));

          } else {
            numberFix = (int) (valor * 10f);
          }
          break;

        case 2:
          if ("1".equals(signedVar)) {

            // Base 10000 only scales by 10000 for non-percent units; the three percent units use
            // 100, so 12.5 % gives 1250 while 0.25 with other units gives 2500.
            if (MCFDefinitions.DISP_UNITS_PERCENT.equals(displayUnits) || MCFDefinitions.DISP_UNITS_PERCENT_HZ.equals(displayUnits)
                || MCFDefinitions.DISP_UNITS_PERCENT_SECOND.equals(displayUnits)) {
              numberFix = (int) ((short) (int) ((float) valor * 100f));
            } else {
              numberFix = (int) ((short) (int) ((float) valor * 10000f));
            }
          } else {
            if (MCFDefinitions.DISP_UNITS_PERCENT.equals(displayUnits) || MCFDefinitions.DISP_UNITS_PERCENT_HZ.equals(displayUnits)
                || MCFDefinitions.DISP_UNITS_PERCENT_SECOND.equals(displayUnits)) {
              numberFix = (int) ((float) valor * 100f);
            } else {
              numberFix = (int) ((float) valor * 10000f);
            }
          }
          break;

        case 3:
          Log.e("Valor: ", "" + valor);

          if ("1".equals(signedVar)) {
            numberFix = (int) ((short) (int) ((float) valor * 100f));
          } else {
            numberFix = (int) ((float) valor * 100f);
          }
          break;
        case 4:

          if ("1".equals(signedVar)) {

            numberFix = (int) ((short) (int) ((float) valor * 1000f));

          } else {
            numberFix = (int) ((float) valor * 1000f);
          }
          break;

        case 5:
          // Base 8192 multiplies by 8192 and then divides by 100 in integer division, so 50 gives
          // 409600 / 100 = 4096; signedVar has no effect in this case.
          numberFix = ((int) (valor * 8192)) / 100;
          break;

        default:

          numberFix = (int) valor;
          break;
      }

    } catch (Exception e) {
      // Any exception during conversion is logged and the result becomes 0.
      LoggerWriter.getInstance().addRecordToLog(e);
      numberFix = 0;
    }
    return numberFix;
  }

  protected static boolean isNotUSED(String special) {

    boolean verificacion = false;
    try {
      // Returns true only for the listed codes; others, such as "3", "4", "20", "39" or "43", give
      // false. A null special throws in the switch, is logged and gives false, so writeVariable
      // then sends 0 unless NO_VAR_SPECIAL matches.
      switch (special) {

        case "1":
          verificacion = true;
          break;
        case "2":
          verificacion = true;
          break;
        case "5":
          verificacion = true;
          break;
        case "6":
          verificacion = true;
          break;
        case "7":
          verificacion = true;
          break;
        case "8":
          verificacion = true;
          break;
        case "9":
          verificacion = true;
          break;
        case "10":
          verificacion = true;
          break;
        case "11":
          verificacion = true;
          break;
        case "12":
          verificacion = true;
          break;
        case "13":
          verificacion = true;
          break;
        case "14":
          verificacion = true;
          break;
        case "15":
          verificacion = true;
          break;
        case "16":
          verificacion = true;
          break;
        case "17":
          verificacion = true;
          break;
        case "18":
          verificacion = true;
          break;
        case "19":
          verificacion = true;
          break;
        case "21":
          verificacion = true;
          break;
        case "22":
          verificacion = true;
          break;
        case "23":
          verificacion = true;
          break;
        case "24":
          verificacion = true;
          break;
        case "25":
          verificacion = true;
          break;
        case "26":
          verificacion = true;
          break;
        case "27":
          verificacion = true;
          break;
        case "28":
          verificacion = true;
          break;
        case "29":
          verificacion = true;
          break;
        case "30":
          verificacion = true;
          break;
        case "31":
          verificacion = true;
          break;
        case "32":
          verificacion = true;
          break;
        case "33":
          verificacion = true;
          break;
        case "34":
          verificacion = true;
          break;
        case "35":
          verificacion = true;
          break;
        case "36":
          verificacion = true;
          break;
        case "37":
          verificacion = true;
          break;
        case "38":
          verificacion = true;
          break;
        case "40":
          verificacion = true;
          break;
        case "41":
          verificacion = true;
          break;
        case "42":
          verificacion = true;
          break;
        case "44":
          verificacion = true;
          break;
        case "45":
          verificacion = true;
          break;
        case "46":
          verificacion = true;
          break;
        case "47":
          verificacion = true;
          break;
        case "48":
          verificacion = true;
          break;
        case "49":
          verificacion = true;
          break;
        case "50":
          verificacion = true;
          break;
      }
    } catch (Exception e) {
      LoggerWriter.getInstance().addRecordToLog(e);
    }
    return verificacion;
  }
}

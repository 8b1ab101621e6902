/*
 * Prints a sample receipt on a JavaPOS receipt printer. It opens the device named "POSPrinter",
 * claims it and enables it, then registers a bitmap. If the cover is closed and paper is present,
 * it buffers the whole receipt in one print transaction: a header, item lines chosen by line
 * width, bar codes, then a feed and cut. The finally block always disables, releases and closes
 * the device, then exits the JVM.
 */
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

public class ReceiptTest 
{
	public static void main(String argv[])
	{
		// ESC starts the UnifiedPOS escape sequences used in printNormal data, such as "|cA" to
		// center, "|rA" to right-align, "|bC" for bold, "|uC" for underline and "|4C" for
		// double-high, double-wide text.
		String ESC = "\033";
		String LF = "\n";
		String cc = "                                                                      ";
		POSPrinter pp = new POSPrinter();
		try{
			pp.open("POSPrinter");
			// Waits up to 1000 ms for exclusive access, and throws JposException if it is not
			// granted, which skips all printing.
			pp.claim(1000);
			pp.setDeviceEnabled(true);

			// Set letter quality print
			pp.setRecLetterQuality(true);

			// Stores bitmap number 1 for the receipt station, centered and half the receipt line
			// width wide; it is printed only where the "|1B" sequence appears later.
			if(pp.getCapRecBitmap())
				pp.setBitmap(1,
						POSPrinterConst.PTR_S_RECEIPT,
						".\\javapos.bmp",
						pp.getRecLineWidth()/2,
						POSPrinterConst.PTR_BM_CENTER);

			// If the cover is open or the paper is empty, nothing is printed and no error is
			// raised.
			if (!pp.getCoverOpen()){
				if (!pp.getRecEmpty()){

					// Starts buffering, so nothing reaches the paper until the transaction is
					// ended with PTR_TP_NORMAL further down.
					pp.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, 
							POSPrinterConst.PTR_TP_TRANSACTION);
					pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
							ESC+"|1B" + LF);
					pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
							ESC+"|cA" + ESC+"|4C" + ESC+"|bC" + "Receipt" + LF+LF);
					pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
							ESC+"|rA" + ESC+"|bC" + "TEL (123)-456-7890" + LF);
					pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
							ESC+"|cA" + ESC+"|bC" + "Thank you for coming to our shop!" + LF+LF);

					// Item lines are fixed strings padded to exactly the reported characters per
					// line. The Total line uses "|2C" double width, so it holds half as many
					// characters; for 32 columns, "Total    $157.50" is 16 characters.
					if (pp.getRecLineChars() == 32){
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Chicken                   $10.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Hamburger                 $20.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Pizza                     $30.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Lemons                    $40.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Drink                     $50.00" + LF + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Excluded tax             $150.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|uC" + "Tax(5%)                    $7.50" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|bC" + ESC+"|2C" + "Total    $157.50" + LF+LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|bC" + "Payment                  $200.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|bC" + "Change                    $42.50" + LF);
					}
					// A width other than 32, 48 or 68 prints no item lines, but the header, bar
					// codes and footer are still printed.
					if (pp.getRecLineChars() == 48){
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Chicken                                   $10.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Hamburger                                 $20.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Pizza                                     $30.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Lemons                                    $40.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Drink                                     $50.00" + LF + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Excluded tax                             $150.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|uC" + "Tax(5%)                                    $7.50" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|bC" + ESC+"|2C" + "Total            $157.50" + LF+LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|bC" + "Payment                                  $200.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|bC" + "Change                                    $42.50" + LF);
					}
					if (pp.getRecLineChars() == 68){
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Chicken                                                       $10.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Hamburger                                                     $20.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Pizza                                                         $30.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Lemons                                                        $40.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Drink                                                         $50.00" + LF + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								"Excluded tax                                                 $150.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|uC" + "Tax(5%)                                                        $7.50" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|bC" + ESC+"|2C" + "Total                      $157.50" + LF+LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|bC" + "Payment                                                      $200.00" + LF);
						pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
								ESC+"|bC" + "Change                                                        $42.50" + LF);
					}

					// Print bar code if it can
					if(pp.getCapRecBarCode()){
						// Each entry pairs by index with _symbologies, so both arrays must keep
						// the same length. The "{A", "{B" and "{C" prefixes select a Code 128 code
						// set.
						String[] _data = {"1000100000053","012349876512","098765432112",
								"{ACODE 128 12","{BCode 128 12","{C1234567","A102938475612A"};
						// Symbology for each entry of _data
						int[] _symbologies = {POSPrinterConst.PTR_BCS_Code39, POSPrinterConst.PTR_BCS_Code93,
								POSPrinterConst.PTR_BCS_ITF, POSPrinterConst.PTR_BCS_Code128,
								POSPrinterConst.PTR_BCS_Code128, POSPrinterConst.PTR_BCS_Code128,
								POSPrinterConst.PTR_BCS_Codabar};
						for(int i=0; i<_data.length;i++){					
							// Height 40 and width are in the printer's map-mode units, and the
							// human-readable text is printed below each bar code.
							pp.printBarCode(
									POSPrinterConst.PTR_S_RECEIPT,  // Station 
									_data[i],                // Data of bar code 
									_symbologies[i],         // Symbology 
									40,                      // Height 
									pp.getRecLineWidth(),    // Width 
									POSPrinterConst.PTR_BC_CENTER,            // Alignment 
									POSPrinterConst.PTR_BC_TEXT_BELOW);       // Text position
						}
					}

					pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
							ESC+"|cA" + ESC+"|4C" + ESC+"|bC" + "Thank you" + LF);
					// "|100fP" feeds the paper and makes a full (100%) cut.
					pp.printNormal(POSPrinterConst.PTR_S_RECEIPT, 
							ESC+"|100fP");

					// Ends the transaction, and the printer then prints everything buffered since
					// it began.
					pp.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, 
							POSPrinterConst.PTR_TP_NORMAL); 
				}
			}
		}
		catch(JposException e){
			// Any JposException stops the rest of the printing, and control moves to the cleanup
			// in finally.
			e.printStackTrace();
		}finally{
			try{
				// Exceptions here are ignored so that close is still attempted.
				pp.setDeviceEnabled(false);
				pp.release();
			}catch(Exception e){
			}
			// Closed on its own, so that a device that was opened but never claimed is still closed.
			try{
				pp.close();
			}catch(Exception e){
			}
			// Exits with status 0 even when printing failed.
			System.exit(0);
		}
	}
}

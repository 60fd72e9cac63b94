package app.editor;

	public class AmsSensorReader
		{
			private static AmsSensor sensor;
			private static int[] values=new int[3];
			private static int mode=0;
			private static long lastReadTime;
			private static int sign;
			private static int divisor;

			/**
			 * Creates the sensor once. Mode 0 means no sensor, and mode 1 inverts values[2] and
			 * scales values[0] with divisor 50.
			 */
			public static boolean initialize()
			{
				if(sensor==null)
					sensor=new AmsSensor();
				mode=sensor.detectMode();
				switch(mode)
				{
					case 1: sign=-1; divisor=50; break;
					default:sign=+1; divisor=256; break;
				}
				return mode!=0;
			}


				/**
				 * The same as initialize: whether a motion sensor is there (Environment asks this
				 * before it offers its rotating gravity field).
				 */
				public static boolean isAvailable()
				{
					return initialize();
				}

				/** The same as read: the last acceleration read, x, y and z. */
				public static int[] readAcceleration()
				{
					return read();
				}

				public static int[] read()
				{
					long currentTime=System.currentTimeMillis();
					// Reads at most every 200 ms and otherwise returns the previous values. The
					// same array is returned on every call.
					if(mode!=0 && (currentTime-lastReadTime)>200L)
					{
						lastReadTime=currentTime;
						if(!sensor.read(mode,values))
						{
							// After a failure, mode stays 0, so later calls return the stale
							// values without reading.
							mode=0;
							throw new IllegalStateException("cannot read AMS sensor");
						}
						// Integer scaling by 256/divisor: with divisor 50, raw 100 becomes 512.
						values[0]=(256*values[0])/divisor;
						values[2]=sign*values[2];
					}
					return values;
				}
		}

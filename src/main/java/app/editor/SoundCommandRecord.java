/*
 * A timeline entry of type sound that holds a file name. toString gives
 * type=sound;filename=<name>;when=<when>; for example, type=sound;filename=a.wav;when=5.
 */
package app.editor;

public class SoundCommandRecord extends TimelineEntry {

    private String fileName;
    
    public SoundCommandRecord(ElementFactory parent, String fn) {
        super(parent);
        fileName = fn;
        type = "sound";
    }
    
    @Override
    public String toString() {
        return new StringBuffer()
                .append("type=")
                .append("sound")
                .append(";filename=")
                .append(getFileName())
                .append(";when=")
                .append(when)
                .toString();
    }

    /**
     * @return Returns the fileName.
     */
    public String getFileName() {
        return fileName;
    }
}

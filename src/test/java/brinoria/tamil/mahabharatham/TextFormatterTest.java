package brinoria.tamil.mahabharatham;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextFormatterTest {

    @Test
    public void convertsLettersPulliAndLigatures() {
        assertEquals("மகாபாரதம்", TextFormatter.format(0, "kfhghujk;"));
        assertEquals("பட்டியல்", TextFormatter.format(0, "gl;bay;"));
        assertEquals("முகப்பு அமைப்பு", TextFormatter.format(0, "Kfg;G mikg;G"));
        assertEquals("மகாபாரதம் - பாகம்", TextFormatter.format(0, "kfhghujk; - ghfk;"));
        assertEquals("பூமி கூடு", TextFormatter.format(0, "G+kp $L"));
    }

    @Test
    public void movesPrefixVowelsAfterConsonantAndJoinsTwoPartVowels() {
        assertEquals("சென்னை", TextFormatter.format(0, "nrd;id"));
        assertEquals("கோயில்", TextFormatter.format(0, "Nfhapy;"));
        assertEquals("கொள்ளை", TextFormatter.format(0, "nfhs;is"));
        assertEquals("கௌரவம் வெளி", TextFormatter.format(0, "nfsutk; ntsp"));
    }

    @Test
    public void leavesOtherTypesAndNonBaminiCharactersUnchanged() {
        assertEquals("kfhghujk;", TextFormatter.format(1, "kfhghujk;"));
        assertEquals("கட்டம் 2\nமகாபாரதம் 12", TextFormatter.format(0, "fl;lk; 2\nமகாபாரதம் 12"));
    }
}

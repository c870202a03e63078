/*
 * Loads the annotation-thinning settings from an XML resource through PrepareParameter.prepareStr.
 * It checks both the values derived from the file and the errors raised on bad input. Each failing
 * case changes one piece of text in the sample. It then expects a RuntimeException whose message
 * contains a fragment tied to that change.
 */
package com.garralin.dgt.geodata.annosimplify.config;

import com.garralin.dgt.geodata.annosimplify.AnnoParas;
import com.garralin.dgt.geodata.annosimplify.config.datasource.DataSource;
import com.garralin.dgt.geodata.annosimplify.config.layer.Layer;
import com.garralin.dgt.geodata.annosimplify.config.layer.LayerLevel;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AnnoConfigLoaderTest {

    private static String sample() throws Exception {
        // The sample is read from the test classpath as UTF-8 text, so each test can edit it with
        // plain string replacements.
        return new String(AnnoConfigLoaderTest.class.getResourceAsStream("/anno-sample-config.xml").readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void sampleConfig() throws Exception {
        // A mongodb data source is inserted just before the closing DataSources tag, so both data
        // source types are parsed in one run.
        AnnoParas ap = PrepareParameter.prepareStr(sample().replace("</DataSources>",
                "<DataSource Id=\"mg\"><Type>mongodb</Type><Ip>127.0.0.1</Ip><Post>27017</Post><Namespace>n</Namespace></DataSource></DataSources>"));
        // AnnoBase runs from beginLevel to endLevel + 1
        assertEquals(3, ap.beginLevel);
        assertEquals(4, ap.endLevel);
        // The grid size comes from the sample's 512 value, the same text rejectsBrokenRules
        // replaces with 1024.
        assertEquals(512, ap.gridSize);
        // Level settings are keyed by level number under the layer id annoLayer.
        Map<Integer, LayerLevel> levels = ((Layer) ap.avServer.getLayerMap().get("annoLayer")).getLevelMap();
        AnnoLayerLevel l4 = (AnnoLayerLevel) levels.get(4);
        assertEquals("1=1", l4.getFilter());
        assertEquals(128, l4.getGridAtom());
        assertEquals(2, l4.getGridAtomMaxPoint());
        // Only the first subtraction rule of level 4 is checked.
        AnnoAfterSubtract sub = l4.getSubtractLst().get(0);
        assertEquals("kind", sub.getField());
        assertEquals("A", sub.getValue());
        assertEquals(1, sub.getSubtract());
        assertEquals(64, ((AnnoLayerLevel) levels.get(5)).getGridAtom());
        assertEquals(DataSource.TYPE.postgre, ap.avServer.getDataSourceMap().get("pg").getType());
        assertEquals(DataSource.TYPE.mongodb, ap.avServer.getDataSourceMap().get("mg").getType());
        // The update statement is compared exactly, double spaces included.
        assertEquals("UPDATE  poi SET  annolevel = ?  where gid in (?) and  annolevel is null", ap.updateSqlBase);
    }

    @Test
    void rejectsBrokenRules() throws Exception {
        String xml = sample();
        // Changing end="5" to end="4" must fail with a message about all levels.
        assertTrue(assertThrows(RuntimeException.class, () -> PrepareParameter.prepareStr(xml.replace("end=\"5\"", "end=\"4\"")))
                .getMessage().contains("所有层级"));
        // Grid size 1024 instead of 512 must fail with a message naming GridBase.
        assertTrue(assertThrows(RuntimeException.class, () -> PrepareParameter.prepareStr(xml.replace(">512<", ">1024<")))
                .getMessage().contains("GridBase"));
        // The postgre type changed to mysql must fail as unsupported.
        assertTrue(assertThrows(RuntimeException.class, () -> PrepareParameter.prepareStr(xml.replace(">postgre<", ">mysql<")))
                .getMessage().contains("不支持"));
        // Only the GridAtom reading 64 is changed to the non-numeric x; sampleConfig shows that
        // value belongs to level 5.
        assertTrue(assertThrows(RuntimeException.class, () -> PrepareParameter.prepareStr(xml.replace("<GridAtom>64<", "<GridAtom>x<")))
                .getMessage().contains("GridAtom"));
    }
}

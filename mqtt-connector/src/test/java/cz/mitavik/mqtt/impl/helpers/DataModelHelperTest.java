/*
 * Checks that DataModelHelper saves and reloads every diagnostic flag on its own, finding the
 * flags by reflection over DiagnosticDataVO's public groups so that new flags are covered without
 * editing the test, and that a record one field short still deserializes. set and get treat a
 * joint's several booleans as a single flag.
 */
package cz.mitavik.mqtt.impl.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.mitavik.mqtt.impl.vo.DiagnosticDataVO;
import cz.mitavik.mqtt.impl.vo.urclient.JointDataPublishFlag;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import stub.polyscope.MapDataModel;

/** The diagnostics record of the installation model (the diagnostic data tab's entries). */
public class DataModelHelperTest {

	@Test
	public void everyDiagnosticFlagRoundTripsAloneAndOlderRecordsStillLoad() throws Exception {
		MapDataModel model = new MapDataModel();
		// DataModelHelper reads and writes through this static model, so it must be set before any
		// save.
		DataModelHelper.setInstallationModel(model);
		List<String> flags = flags();
		for (String flag : flags) {
			DataModelHelper.saveDiagnosticData(entry(flag));
			// Each save stores a list of one entry, so index 0 is the entry just written.
			DiagnosticDataVO back = DataModelHelper.getDiagnosticData().get(0);
			for (String other : flags) {
				// Only the flag just set may read back true; any other flag reading true would
				// show two fields crossed in the record.
				assertEquals(flag + " saved alone, " + other + " read back", other.equals(flag), get(back, other));
			}
		}

		// A record written before robotDexterity (the last field) existed still loads.
		DataModelHelper.saveDiagnosticData(entry("force_mode_data.robotDexterity"));
		String record = model.get("diag_data", new String[0])[0];
		// robotDexterity is set true and the field before it is false, so the record ends with
		// |false|true|.
		assertTrue(record, record.endsWith("|false|true|"));
		// Cutting the trailing "true|" leaves the record ending "...|false|", one field short;
		// every flag, robotDexterity included, must then read false.
		DiagnosticDataVO old = DataModelHelper.deserializeDiagnosticData(record.substring(0, record.length() - "true|".length()));
		for (String other : flags) {
			assertEquals(other, false, get(old, other));
		}
	}

	private static ArrayList<DiagnosticDataVO> entry(String flag) throws Exception {
		DiagnosticDataVO entry = new DiagnosticDataVO();
		entry.pub_config.brokerName = "b1";
		entry.pub_config.topicPrefix = "diag";
		set(entry, flag, true);
		return new ArrayList<DiagnosticDataVO>(Collections.singletonList(entry));
	}

	/** Each flag of an entry as "group.field"; a joint is one flag (its fields are saved together). */
	private static List<String> flags() {
		List<String> flags = new ArrayList<String>();
		for (Field group : DiagnosticDataVO.class.getFields()) {
			// pub_config holds broker, prefix and period rather than flags, so it is skipped.
			if (!group.getName().equals("pub_config")) {
				for (Field flag : group.getType().getFields()) {
					// Static fields belong to the class, not to an entry, so they are not flags.
					if (!Modifier.isStatic(flag.getModifiers())) {
						flags.add(group.getName() + "." + flag.getName());
					}
				}
			}
		}
		return flags;
	}

	private static void set(DiagnosticDataVO entry, String flag, boolean value) throws Exception {
		Object group = DiagnosticDataVO.class.getField(flag.split("\\.")[0]).get(entry);
		Field field = group.getClass().getField(flag.split("\\.")[1]);
		// A JointDataPublishFlag holds several booleans; all are set to the same value so the
		// joint acts as one flag.
		if (field.getType() == JointDataPublishFlag.class) {
			for (Field f : JointDataPublishFlag.class.getFields()) {
				f.setBoolean(field.get(group), value);
			}
		} else {
			field.setBoolean(group, value);
		}
	}

	private static boolean get(DiagnosticDataVO entry, String flag) throws Exception {
		Object group = DiagnosticDataVO.class.getField(flag.split("\\.")[0]).get(entry);
		Field field = group.getClass().getField(flag.split("\\.")[1]);
		if (field.getType() == JointDataPublishFlag.class) {
			// A joint reads true only when every one of its fields is true, so one false field
			// makes it false.
			boolean all = true;
			for (Field f : JointDataPublishFlag.class.getFields()) {
				all &= f.getBoolean(field.get(group));
			}
			return all;
		}
		return field.getBoolean(group);
	}
}

// Lists the MIDI devices, opens the one named as the argument (else the JDK's "Real Time
// Sequencer"), sends a control change and a note on and off, then closes the device.
import com.valterio.parametrage.Midi

def midi = new Midi()
midi.devices.each { println it.name }
def name = args ? args[0] : 'Real Time Sequencer'
midi.open(midi.devices.find { it.name == name })
midi.sendCC(0, 7, 100)
midi.sendNote(0, 60, true, 100)
midi.sendNote(0, 60, false, 0)
midi.open(null)

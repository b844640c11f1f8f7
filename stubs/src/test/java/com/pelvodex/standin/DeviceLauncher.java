// Stands in for a person at the phone's screen: starts the backend stand-in and the Device (the phone
// running the demo), then plays the commands read from standard input, one per line, and prints what
// happened and the visible texts after each. Not a test (its name does not end in Test): run-demo.sh runs it.
//   click <id-name or text> | type <id-name> <text> | back | answer ok <account> | answer cancel
//     (answer ok / answer cancel on the system's permission request grants / denies the requested permissions)
//   wait <seconds> | show | shot <file.png> | server <key> <json> | restart | tap <float window class>
//   page <method> [argument] | quit
package com.pelvodex.standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceLauncher {

    @Test
    public void run() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        try {
            Device device = new Device();
            System.out.print(device.events() + device.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] w = line.trim().split("\\s+", 3);
                if (w[0].isEmpty() || w[0].startsWith("#")) continue;
                System.out.println("> " + line.trim());
                try {
                    switch (w[0]) {
                        case "click": device.click(line.trim().substring(6).trim()); break;
                        case "type": device.type(w[1], w.length > 2 ? w[2] : ""); break;
                        case "back": device.back(); break;
                        case "answer": device.answer(w[1].equals("ok"), w.length > 2 ? w[2] : null); break;
                        case "wait": device.waitSeconds(Double.parseDouble(w[1])); break;
                        case "show": device.settle(); break;
                        case "shot": device.shot(w[1]); break;
                        case "server": server.set(w[1], w.length > 2 ? w[2] : ""); System.out.println("server " + w[1] + " set"); break;
                        case "restart": device = device.restart(); break;
                        case "tap": device.tap(w[1]); break;
                        case "page": device.page(w[1], w.length > 2 ? w[2] : null); break;
                        default: System.out.println("unknown command: " + w[0]);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println("missing argument for " + w[0]);
                } catch (NoSuchElementException | IllegalStateException | IllegalArgumentException e) {
                    System.out.println(e.getMessage());
                } catch (Throwable e) {
                    e.printStackTrace(System.out);
                }
                System.out.print(device.events() + device.screen());
            }
        } finally {
            server.stop();
        }
    }
}

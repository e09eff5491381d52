/** The backend replacement runs TLS in this JVM: keep Conscrypt out of the JVM's security providers. */
@ConscryptMode(ConscryptMode.Mode.OFF)
package com.jalnevo.ynf.user;

import org.robolectric.annotation.ConscryptMode;

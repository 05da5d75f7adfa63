/*
 * Only holds the shared DataSource, exposed as a public property.
 */
package data.repository.core

import app.data.repository.source.DataSource

class InstallAppRepository(val dataSource: DataSource)
